import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Observable;
import java.util.Observer;

// The Floor class represents a floor on which people reside. It is an extension of the
// Canvas waiting to be painted in order to show the Persons.

public class Floor extends Canvas implements Observer
{

    // Instance variables

    private int floorNum;    // What floor is this?
    /**
     * Counts everyone on the floor across all queues. full() caps it at 6.
     */
    private int numOnFloor;  // How many people are here?
    /**
     * Must agree with the four floors ElevatorClient builds.
     */
    private static int topFloor = 4;  // The top floor of the building

    /**
     * Which queues and buttons exist depends on the floor. The top floor has down and express,
     * floor 1 has up and express, and middle floors have up and down. The rest stay null.
     */
    private PersonList upQueue;    // Queues to hold the people who want to
    private PersonList downQueue;  // go the different directions
    private PersonList expQueue;   // These may or may not be used, depending
                                      // on the floor it is

    private CallButton upButton1;    // Call buttons for the regular elevator (1)
    private CallButton downButton1;  // and the express elevator (2) in the
    private CallButton upButton2;    // designated directions
    private CallButton downButton2;

    /**
     * Direction codes passed to getPerson and CallButton.
     */
    public static final int up = 1;
    public static final int down = 0;

    // Methods!

    public Floor(int floorNum)
    {
        this.floorNum = floorNum;
        numOnFloor = 0;

        this.setBackground(Color.white);

        if (this.floorNum == topFloor)
        {
            upQueue = null;
            downQueue = new PersonList();
            expQueue = new PersonList();
            downButton1 = new CallButton(this.floorNum, 1, down);
            upButton1 = null;
            downButton2 = new CallButton(this.floorNum, 2, down);
            upButton2 = null;
        }
        else if (this.floorNum == 1)
        {
            upQueue = new PersonList();
            downQueue = null;
            expQueue = new PersonList();
            upButton1 = new CallButton(this.floorNum, 1, up);
            downButton1 = null;
            upButton2 = new CallButton(this.floorNum, 2, up);
            downButton2 = null;
        }
        else
        {
            upQueue = new PersonList();
            downQueue = new PersonList();
            expQueue = null;
            downButton1 = new CallButton(this.floorNum, 1, down);
            upButton1 = new CallButton(this.floorNum, 1, up);
            upButton2 = null;
            downButton2 = null;
        }
    }

    /**
     * Each queue is drawn LL pixels wide per person. At width 210, LL = 210/6 - 5 = 30, so three
     * people take 90 pixels. The express queue is right-aligned 15 pixels from the edge.
     */
    public void paint(Graphics g)
    {
        // Paint the floor and the people on it

        Dimension d = size();
        int LL = (d.width / 6) - 5;  // Box horizontal length

        g.setColor(Color.black);
        // A black strip along the bottom 5 pixels marks the floor.
        g.fillRect(0, d.height - 5, d.width, d.height);

        // Paint the persons in the correct lists (direction)
        if (floorNum == topFloor)
        {
            downQueue.draw(g, 15, 10, LL * downQueue.getPersonCount(), d.height - 10);
            expQueue.draw(g, d.width - (LL * expQueue.getPersonCount()) - 15, 10,
                         (LL * expQueue.getPersonCount()), d.height - 10);
            downButton1.drawButton(g, 4, d.height/2, 8);
            downButton2.drawButton(g, d.width - 10, d.height / 2, 8);
        }
        else if (floorNum == 1)
        {
            upQueue.draw(g, 15, 10, LL * upQueue.getPersonCount(), d.height - 10);
            expQueue.draw(g, d.width - (LL * expQueue.getPersonCount()) - 15, 10,
                      (LL * expQueue.getPersonCount()), d.height - 10);
            upButton1.drawButton(g, 4, d.height / 2, 8);
            upButton2.drawButton(g, d.width - 10, d.height / 2, 8);
        }
        else
        {
            upQueue.draw(g, 15, 10, LL * upQueue.getPersonCount(), d.height - 10);
            // The down queue starts where the up queue ends, so the two sit side by side.
            downQueue.draw(g, upQueue.getPersonCount()*LL + 15, 10,
                        downQueue.getPersonCount()*LL, d.height - 10);
            upButton1.drawButton(g, 4, d.height / 2 - 6, 8);
            downButton1.drawButton(g, 4, d.height / 2 + 6, 8);
        }
    }

    // Accessors

    public int getFloorNum()
    {
        return(floorNum);
    }

    // Here are some other important methods

    public boolean full()
    {
        // Full means exactly 6 people.
        if (numOnFloor != 6)
            return(false);

        return(true);
    }

    public void addPerson(Person p) throws FloorFullException
    {
        // This method adds the specified person to the appropriate list

        if (full())
            throw new FloorFullException();

        // The count rises before the queue is chosen. A full floor throws first and changes
        // nothing.
        numOnFloor++;

        // Persons travelling between floor 1 and the top floor wait for the express
        if (floorNum == 1 && p.getDestinationFloor() == topFloor)
        {
            ElevatorClient.logEvent(p + " added to " + this);
            expQueue.addPerson(p);
            upButton2.pressButton();
        }
        else if (floorNum == topFloor && p.getDestinationFloor() == 1)
        {
            ElevatorClient.logEvent(p + " added to " + this);
            expQueue.addPerson(p);
            downButton2.pressButton();
        }
        else if (p.getDestinationFloor() > floorNum)
        {
            ElevatorClient.logEvent(p + " added to " + this);
            upQueue.addPerson(p);
            upButton1.pressButton();
        }
        else
        {
            ElevatorClient.logEvent(p + " added to " + this);
            downQueue.addPerson(p);
            downButton1.pressButton();
        }

        this.repaint();
    }

    public Person getPerson(int direction, boolean express)
    {
        // This method is used by the elevator to get a person when the time
        // comes for one to board

        Person p;

        // Express up needs upButton2, which exists only on floor 1. Express down needs
        // downButton2, only on the top floor. A button resets once its queue is empty after the
        // removal.
        if (express && direction == up)
        {
            p = expQueue.getHead();
            if (expQueue.getPersonCount() == 0)
                upButton2.resetButton();
        }
        else if (express && direction == down)
        {
            p = expQueue.getHead();
            if (expQueue.getPersonCount() == 0)
                downButton2.resetButton();
        }
        else if (direction == up)
        {
            p = upQueue.getHead();
            if (upQueue.getPersonCount() == 0)
                upButton1.resetButton();
        }
        else
        {
            p = downQueue.getHead();
            if (downQueue.getPersonCount() == 0)
                downButton1.resetButton();
        }

        ElevatorClient.logEvent(p + " leaving " + this + " to enter elevator");

        numOnFloor--;

        this.repaint();
        return(p);
    }

    public String toString()
    {
        return( new String("floor " + floorNum));
    }

    // Implementation of the Observer method used on every interval by the Clock

    public void update (Observable observable, Object data)
    {
        // Each floor reports only the queues it has.
        if (floorNum == 1)
        {
            ElevatorClient.logEvent("On " + this + ": " + upQueue.getPersonCount() +
                              " waiting to go up on elevator");
            ElevatorClient.logEvent("On " + this + ": " + expQueue.getPersonCount() +
                              " waiting to go up on express");
        }
        else if (floorNum == topFloor)
        {
            ElevatorClient.logEvent("On " + this + ": " + downQueue.getPersonCount() +
                              " waiting to go down on elevator");
            ElevatorClient.logEvent("On " + this + ": " + expQueue.getPersonCount() +
                              " waiting to go down on express");
        }
        else
        {
            ElevatorClient.logEvent("On " + this + ": " + downQueue.getPersonCount() +
                              " waiting to go down" + " and " +
                              upQueue.getPersonCount() + " to go up on elevator");
        }
    }
}
