/*
 * Frame that owns the person-choosing dialog; constructing it opens that dialog at once.
 */
import java.awt.Frame;

class DialogBox extends Frame
{
    private Choose chooser;
    
    public DialogBox(String[] names, ElevatorClient client) 
    {
	resize(200, 100);
	new Choose(this, names, client);
    }

    public void removeFrame()
    {
	this.hide();
	this.dispose();
    }
}
