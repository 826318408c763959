/*
 * Builds a modal dialog with three dropdowns: a person, filled from the names array, and arrival
 * and destination floors fixed at 1 to 4. The constructor lays the controls out in a 4 by 2 grid
 * and shows the dialog. When OK is pressed, action parses the three choices and, if the two floors
 * differ, passes them to the client's getSpecPerson and closes the dialog. Cancel or closing the
 * window only hides and disposes it.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;

// Modal dialog for choosing a person and the arrival and destination floors
class Choose extends Dialog {

    private Label prompt1;
    private Choice input1;
    private Label prompt2;
    private Choice input2;
    private Label prompt3;
    private Choice input3;
    private Button ok ;
    private Button cancel;
    private Frame parent;
    private ElevatorClient whoToCall;
    
    public Choose(Frame frame, String[] names, ElevatorClient client) 
    {
	super(frame, "Choose a Person", true);
	// The cast requires the frame to be a DialogBox; any other Frame throws a ClassCastException
	// here.
	parent = (DialogBox)frame;
	whoToCall = client;
	setLayout(new GridLayout(4,2));  // 4 rows, 2 cols
	
	ok = new Button("OK");
	cancel = new Button("Cancel");
	
	prompt1 = new Label("Choose a person");
	input1 =  new Choice();

	// Reads exactly 30 entries, so names needs at least 30 slots; null slots are skipped.
	for (int i=0; i<30; i++) {
	    if (names[i] != null) {
		input1.addItem(names[i]);
	    }
	}

	prompt2 = new Label("Choose the arrival floor");
	input2 = new Choice();
	input2.addItem("1");
	input2.addItem("2");
	input2.addItem("3");
	input2.addItem("4");

	prompt3 = new Label("Choose the destination floor");
	input3 = new Choice();
	input3.addItem("1");
	input3.addItem("2");
	input3.addItem("3");
	input3.addItem("4");

	add(prompt1);
	add(input1);
	add(prompt2);
	add(input2);
	add(prompt3);
	add(input3);
	add(ok);
	add(cancel);
	resize(650, 150);
	show();
    }
    
    public boolean handleEvent(Event e) 
    {
	if (e.id == Event.WINDOW_DESTROY) {
	    removeDialog();
	    return true;
	} else {
	    return super.handleEvent(e);
	}
    }
    
    public boolean action(Event evt, Object whatAction) 
    {
	if (evt.target == ok) {
	    // The person's number is taken from the first two characters of the entry
	    int person = Integer.parseInt(input1.getSelectedItem().substring(0,2));
	    int arrival = Integer.parseInt(input2.getSelectedItem());
	    int destination = Integer.parseInt(input3.getSelectedItem());
	    // When both floors are equal nothing is sent and the dialog stays open, so the user can
	    // choose again.
	    if (arrival!=destination){
	    whoToCall.getSpecPerson(person,arrival,destination);
	    removeDialog();
	    }
	}
	if (evt.target == cancel) {
	    removeDialog();
	    return true;
	}
	return true;
    }

    public void removeDialog()
    {
	this.hide();
	this.dispose();
    }
}
