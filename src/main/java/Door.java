/*
 * Draws an elevator door as a canvas, blue when closed and white when open, with sounds played
 * through the client. The open flag makes a repeated open or close call do nothing.
 */
import java.awt.Canvas;
import java.awt.Color;

public class Door extends Canvas {
    
    public Door() {
	setBackground(Color.blue);
	repaint();
    }
    
    private boolean open = false;

    public void openDoor() {
	if (!open) {
	    ElevatorClient.playSound("dropen");
	    setBackground(Color.white);
	    open = true;
	    try {
		Thread.sleep(100);
	    } catch (Exception e) { System.out.println(e); }
	    repaint();
	    ElevatorClient.playSound("ding");
	}
    }
    
    public void closeDoor() {
	if (open) {
	    ElevatorClient.playSound("drclose");
	    setBackground(Color.blue);
	    open = false;
	    try {
		Thread.sleep(100);
	    } catch (Exception e) { System.out.println(e); }
	    repaint();
	}
    }
}
