// Models a push button for a floor.  It extends the PushButton class
// by reporting when it is pressed
public class CallButton extends PushButton {

    // Fields
    private int floor;		// floor number
    private int elevator;	// elevator number
    private int dir;		// the wanted direction (up or down)
    
    // Constants
    public static final int up = 1;
    /**
     * Same values as Elevator.up and Elevator.down; pressButton reports any dir other than up as a
     * down press.
     */
    public static final int down = 0;

    // Instantiates a new call button on a floor, for an elevator
    // and a direction
    public CallButton(int f, int e, int d) {
	// f and e are stored as given, with no range check.
	floor = f;
	elevator = e;
	dir = d;
    }
    
    // Presses the button (overriding the super class)
    public void pressButton() {

	// Call the parent method to flip the button on
	super.pressButton();

	// Report the press
	if (dir == up)
	    ElevatorClient.logEvent("Up button pressed on floor " + floor + 
				    " to call elevator " + elevator);
	else 
	    ElevatorClient.logEvent("Down button pressed on floor " + floor + 
				    " to call elevator " + elevator);

	// Tell the client to call the elevator
	ElevatorClient.callElevator(floor, elevator, dir);
    }
    
}
