/*
 * Runs an applet front end for a two-car elevator simulation. init lays out the floors, cars,
 * doors, clock, text area and buttons in a grid. It opens one socket to a person server on port
 * 5000 and one to a log server on port 5001, then registers this applet, the floors and the cars
 * as clock observers. Button presses fetch people from the person server and place them on their
 * arrival floor, or fill the text area with the log. Static fields and methods let code with no
 * applet instance reach floors, cars, doors, sounds and the log, once init has filled them.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.TextArea;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

public class ElevatorClient extends Applet implements Observer
{

    /**
     * Both servers are reached at this address, the person server on port 5000 and the log server
     * on port 5001; LogServer listens on 5001, so the two numbers must stay in step.
     */
    private String serverAddress = "127.0.0.1";
    private Socket personClient;
    private Socket logClient;
    private static DataInputStream personIn;
    private static PrintStream personOut;
    private static DataInputStream logIn;
    /**
     * logOut is static because the static logEvent, which Floor also calls, writes every log line
     * through it; it stays null until init has connected.
     */
    private static PrintStream logOut;
    /**
     * Set true only as the last step of init; action ignores every button until then.
     */
    private static boolean ready;

    private DialogBox d;

    private GridBagLayout      gbLayout;
    private GridBagConstraints gbConstraints;

    private TextArea ta;
    private Font f;

    /**
     * Static so the static routing methods below, which have no applet instance, can pick the
     * right floor, car or door; init fills each of them once.
     */
    private static Elevator elevator1;
    private static Elevator elevator2;
    private static Floor floor1;
    private static Floor floor2;
    private static Floor floor3;
    private static Floor floor4;
    private static Clock clock;
    private static Door door14;
    private static Door door13;
    private static Door door12;
    private static Door door11;
    private static Door door24;
    private static Door door21;
    private Canvas wall;
    private Button getPersonButton;
    private Button choosePersonButton;
    private Button runSimButton;
    private Button viewLogButton;

    /**
     * True while the cars and the clock are running; the Run Simulation button flips it.
     */
    private boolean isActive;

    private static URL homeLoc;
    private static AudioClip click;
    private static AudioClip ding;
    private static AudioClip dropen;
    private static AudioClip drclose;

    public static Applet drawOn;

    public void init()
    {
        isActive = false;

        // The audio clips loaded at the end of init are looked up relative to this page address.
        homeLoc = getDocumentBase();

        // Set up the layout manager
        gbLayout = new GridBagLayout();
        setLayout( gbLayout );

        gbConstraints = new GridBagConstraints();

        // Create the text area (sets it up)
        ta = new TextArea( "Welcome to Alex Sample's Elevator Sim", 5, 10);

        // Set the font
        f = new Font("Courier", Font.PLAIN, 12);
        ta.setFont(f);

        // Instantiate some components and set the size
        elevator1 = new Elevator(4, false);
        // Each car is 384 pixels high, four times the 96-pixel floor height, matching the four
        // grid rows it spans.
        elevator1.resize(90, 384);
        elevator2 = new Elevator(4, true);
        elevator2.resize(90, 384);
        floor1 = new Floor(1);
        floor1.resize(210, 96);
        floor2 = new Floor(2);
        floor2.resize(210, 96);
        floor3 = new Floor(3);
        floor3.resize(210, 96);
        floor4 = new Floor(4);
        floor4.resize(210, 96);
        clock = new Clock();
        clock.setBackground(Color.white);
        clock.resize(180, 96);
        // Doors are 5-pixel strips, one floor high, placed between a floor and a car.
        door14 = new Door();
        door14.resize(5, 96);
        door13 = new Door();
        door13.resize(5, 96);
        door12 = new Door();
        door12.resize(5, 96);
        door11 = new Door();
        door11.resize(5, 96);
        door24 = new Door();
        door24.resize(5, 96);
        door21 = new Door();
        door21.resize(5, 96);
        // The wall fills the two grid rows, floors 3 and 2, where the express car has no doors;
        // its 192 pixels are two 96-pixel floors.
        wall = new Canvas();
        wall.setBackground(Color.black);
        wall.resize(5, 192);

        viewLogButton = new Button("View Log");
        getPersonButton = new Button("Get Person");
        choosePersonButton = new Button("Choose Person");
        runSimButton = new Button("Run Simulation");

        // addComponent takes row before column, then width and height; the same constraints object
        // is reused, so any field not reset here carries over to the next component.
        gbConstraints.fill = GridBagConstraints.BOTH;
        // Cars sit in columns 2 and 8 and span rows 0 to 3, one row per floor.
        addComponent(elevator1, gbLayout, gbConstraints, 0, 2, 1, 4);
        gbConstraints.fill = GridBagConstraints.BOTH;
        addComponent(elevator2, gbLayout, gbConstraints, 0, 8, 1, 4);

        gbConstraints.fill = GridBagConstraints.BOTH;
        // Floors are stacked top down: floor 4 is row 0 and floor 1 is row 3, all in columns 4 to
        // 6 between the two cars.
        addComponent(floor1, gbLayout, gbConstraints, 3, 4, 3, 1);
        gbConstraints.fill = GridBagConstraints.BOTH;
        addComponent(floor2, gbLayout, gbConstraints, 2, 4, 3, 1);
        gbConstraints.fill = GridBagConstraints.BOTH;
        addComponent(floor3, gbLayout, gbConstraints, 1, 4, 3, 1);
        gbConstraints.fill = GridBagConstraints.BOTH;
        addComponent(floor4, gbLayout, gbConstraints, 0, 4, 3, 1);

        gbConstraints.fill = GridBagConstraints.BOTH;
        // Regular-car doors go in column 3, one per floor row, so door11 is at row 3 beside floor
        // 1 and door14 at row 0 beside floor 4.
        addComponent(door14, gbLayout, gbConstraints, 0, 3, 1, 1);
        gbConstraints.fill = GridBagConstraints.BOTH;
        addComponent(door13, gbLayout, gbConstraints, 1, 3, 1, 1);
        gbConstraints.fill = GridBagConstraints.BOTH;
        addComponent(door12, gbLayout, gbConstraints, 2, 3, 1, 1);
        gbConstraints.fill = GridBagConstraints.BOTH;
        addComponent(door11, gbLayout, gbConstraints, 3, 3, 1, 1);

        gbConstraints.fill = GridBagConstraints.BOTH;
        // Express doors in column 7 exist only for rows 0 and 3, floors 4 and 1.
        addComponent(door24, gbLayout, gbConstraints, 0, 7, 1, 1);
        gbConstraints.fill = GridBagConstraints.BOTH;
        addComponent(door21, gbLayout, gbConstraints, 3, 7, 1, 1);
        gbConstraints.fill = GridBagConstraints.BOTH;
        addComponent(wall, gbLayout, gbConstraints, 1, 7, 1, 2);

        gbConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Buttons share row 4 below the building: column 0, columns 1 to 4, column 5, and columns
        // 6 to 8.
        addComponent(viewLogButton, gbLayout, gbConstraints, 4, 0, 1, 1);
        gbConstraints.fill = GridBagConstraints.HORIZONTAL;
        addComponent(getPersonButton, gbLayout, gbConstraints, 4, 1, 4, 1);
        gbConstraints.fill = GridBagConstraints.HORIZONTAL;
        addComponent(choosePersonButton, gbLayout, gbConstraints, 4, 5, 1, 1);
        gbConstraints.fill = GridBagConstraints.HORIZONTAL;
        addComponent(runSimButton, gbLayout, gbConstraints, 4, 6, 3, 1);

        gbConstraints.fill = GridBagConstraints.BOTH;
        // A large horizontal weight gives the clock's columns the spare width; weightx is never
        // reset, so the text area added next keeps the same weight.
        gbConstraints.weightx = 1000;
        addComponent(clock, gbLayout, gbConstraints, 0, 0, 2, 1);

        gbConstraints.fill = GridBagConstraints.BOTH;
        gbConstraints.weightx = 1000;
        addComponent(ta, gbLayout, gbConstraints, 1, 0, 2, 3);

        try
        {
            // The person connection is opened first, then the log connection; if either fails the
            // error is printed, stop is called and init goes on to the steps below.
            personClient = new Socket(serverAddress, 5000);
            personIn = new DataInputStream(personClient.getInputStream());
            personOut = new PrintStream(personClient.getOutputStream());

            logClient = new Socket(serverAddress, 5001);
            logIn = new DataInputStream(logClient.getInputStream());
            logOut = new PrintStream(logClient.getOutputStream());
        }
        catch (IOException e)
        {
            System.out.println("ERROR! Unable to establish connection to servers!");
            stop();
        }

        // drawOn is used for images
        drawOn = this;
        // The first log line goes out only after the log stream has been opened above.
        logEvent("Connection established to servers");

        // Add this applet, the floors and the elevators to observe the clock
        Clock.addObserver(this);
        // On each tick Floor.update logs how many people wait in each of its queues, alongside
        // this applet's report header.
        Clock.addObserver(floor1);
        Clock.addObserver(floor2);
        Clock.addObserver(floor3);
        Clock.addObserver(floor4);
        Clock.addObserver(elevator1);
        Clock.addObserver(elevator2);

        // Load audio clips
        click = getAudioClip(homeLoc, "click.au");
        ding = getAudioClip(homeLoc, "ding.au");
        dropen = getAudioClip(homeLoc, "dropen.au");
        drclose = getAudioClip(homeLoc, "drclose.au");

        // Only now do the buttons respond; everything action uses has been created above.
        ready = true;
    }

    /**
     * Handles AWT 1.0 action events; returning true marks a button event as handled, and false
     * passes any other event on.
     */
    public boolean action(Event event, Object o)
    {
        if (event.target instanceof Button)
        {
            if (event.target == viewLogButton)
            {
                if (ready)
                {
                    logEvent("User requested log file");
                    getLog();
                }
            }

            if (event.target == getPersonButton)
            {
                if (ready)
                {
                    logEvent("User selected get next person");
                    getPerson();
                }
            }

            if (event.target == choosePersonButton)
            {
                if (ready)
                {
                    logEvent("User selected choose person");
                    choosePerson();
                }
            }

            if (event.target == runSimButton)
            {
                if (ready)
                {
                    // The one button toggles: the first press starts both cars and the clock, the
                    // next stops all three, and so on.
                    if (!isActive)
                    {
                        logEvent("User activated simulation");
                        elevator1.start();
                        elevator2.start();
                        clock.start();

                        isActive = true;
                    }
                    else
                    {
                        logEvent("User stopped simulation");
                        elevator1.stop();
                        elevator2.stop();
                        clock.stop();

                        isActive = false;
                    }
                }
            }

            // Redraws the canvas items so they don't look odd
            repaint();

            return(true);
        }

        return(false);
    }

    /**
     * Asks the log server for the whole log by sending get, then copies reply lines into the text
     * area until the line done arrives; synchronized so only one getLog call per applet reads the
     * reply at a time.
     */
    private synchronized void getLog()
    {
        String fileLine = "";

        ta.setText("");  // Prepare for a new dose of data

        logOut.println("get");

        try
        {
            fileLine = logIn.readLine();

            while (!fileLine.equals("done"))
            {
                if (fileLine!= null)
                    ta.appendText(fileLine + "\n");

                fileLine = logIn.readLine();
            }
        }
        catch (Exception e)
        {
            showStatus("Error connecting with log server");
        }

    }

    /**
     * Sets position and span on the shared constraints, registers them for comp, then adds comp to
     * the applet; GridBagLayout stores its own copy of the constraints, so reusing the object for
     * the next component does not disturb this one.
     */
    private void addComponent( Component comp, GridBagLayout gbLayout,
                               GridBagConstraints gbConstraints,
                               int gridy, int gridx, int gridw, int gridh)
    {
        // This method makes it easier to add components to the GridBagLayout

        gbConstraints.gridx = gridx;
        gbConstraints.gridy = gridy;
        gbConstraints.gridwidth = gridw;
        gbConstraints.gridheight = gridh;
        gbLayout.setConstraints(comp, gbConstraints);

        add(comp);
    }

    /**
     * Asks the person server for the next person; the Person constructor talks over the person
     * streams and throws when nobody is left or the link fails, so a person is placed on a floor
     * only on success.
     */
    public void getPerson()
    {
        Person newGuy;

        try
        {
            newGuy = new Person(personIn, personOut);

            logEvent("getPerson: " + newGuy);
            showStatus("Got person: " + newGuy);

            addToFloor(newGuy);
        }
        catch (PersonNotAvailableException e)
        {
           showStatus("No persons available");
           logEvent("getPerson failed: no one available");
        }
        catch (IOException e)
        {
            showStatus("Error connecting with person server");
            logEvent("getPerson failed: person server error");
        }
    }

    /**
     * Routes the person to the floor matching their arrival floor; a full floor throws and the
     * person is disposed of, and a floor number outside 1 to 4 matches no case, so the person is
     * neither placed nor disposed of.
     */
    public void addToFloor(Person p)
    {
        int floor = p.getArrivalFloor();

        try
        {
            switch (floor)
            {
                case 1:
                    floor1.addPerson(p);
                    break;
                case 2:
                    floor2.addPerson(p);
                    break;
                case 3:
                    floor3.addPerson(p);
                    break;
                case 4:
                    floor4.addPerson(p);
                    break;
            }
        }
        catch (FloorFullException e)
        {
            showStatus("The person's arrival floor is full");
            logEvent("Arrival floor full, person disposed of");

            p.dispose();
        }

        p = null;
    }

    /**
     * With express set, Floor.getPerson takes from the express queue, otherwise from the up queue
     * when direction is 1 and the down queue otherwise; floors outside 1 to 4 give null.
     */
    public static Person takeFromFloor(int elevatorFloor, int direction, boolean express)
    {
        Person pickedGuy;

        switch(elevatorFloor)
        {
            case 1:
                pickedGuy = floor1.getPerson(direction, express);
                break;
            case 2:
                pickedGuy = floor2.getPerson(direction, express);
                break;
            case 3:
                pickedGuy = floor3.getPerson(direction, express);
                break;
            case 4:
                pickedGuy = floor4.getPerson(direction, express);
                break;
            default:
                pickedGuy = null;
                break;
        }

        return(pickedGuy);
    }

    /**
     * elevatorNum 1 selects the regular car; any other value selects the express car, which takes
     * only floors 1 and 4, so an express call from floor 2 or 3 does nothing.
     */
    public static void callElevator(int floor, int elevatorNum, int direction)
    {
        // Called when a person has pressed a call button

        if (elevatorNum == 1)
        {
            // The slow elevator can go everywhere

            switch (floor)
            {
                case 1:
                    elevator1.callElevator(floor1, floor, direction);
                    break;
                case 2:
                    elevator1.callElevator(floor2, floor, direction);
                    break;
                case 3:
                    elevator1.callElevator(floor3,floor, direction);
                    break;
                case 4:
                    elevator1.callElevator(floor4,floor, direction);
                    break;
            }
        }
        else
        {
            // The express elevator can only go to floor 1 and floor 4

            switch (floor)
            {
                case 1:
                    elevator2.callElevator(floor1, floor, direction);
                    break;
                case 4:
                    elevator2.callElevator(floor4, floor, direction);
                    break;
            }
        }
    }

    /**
     * Chooses the door by comparing elev with elevator1 by identity; any other car is treated as
     * the express car, whose only doors are on floors 1 and 4. For example, elevator1 at floor 3
     * opens door13.
     */
    public static void openDoor(int floor, Elevator elev)
    {
        if (elev == elevator1)
            switch (floor)
            {
                case 1:
                    door11.openDoor();
                    break;
                case 2:
                    door12.openDoor();
                    break;
                case 3:
                    door13.openDoor();
                    break;
                case 4:
                    door14.openDoor();
                    break;
            }
        else
            switch (floor)
            {
                case 1:
                    door21.openDoor();
                    break;
                case 4:
                    door24.openDoor();
                    break;
            }
    }

    /**
     * Mirrors openDoor, closing the same door that openDoor would open for that floor and car.
     */
    public static void closeDoor(int floor, Elevator elev)
    {
        if (elev == elevator1)
            switch (floor)
            {
                case 1:
                    door11.closeDoor();
                    break;
                case 2:
                    door12.closeDoor();
                    break;
                case 3:
                    door13.closeDoor();
                    break;
                case 4:
                    door14.closeDoor();
                    break;
            }
        else
            switch (floor)
            {
                case 1:
                    door21.closeDoor();
                    break;
                case 4:
                    door24.closeDoor();
                    break;
            }
    }

    /**
     * Plays the clip whose name matches s exactly; a name matching none of the four plays nothing.
     * The clips are loaded in init, so calls must come after it.
     */
    public static void playSound(String s)
    {
        if (s.equals("click"))
        {
            click.play();
        }
        if (s.equals("ding"))
            ding.play();

        if (s.equals("dropen"))
            dropen.play();

        if (s.equals("drclose"))
            drclose.play();
    }

    /**
     * Sends lst to the person server and shows each reply line in the text area until done, a
     * short line, an error reply or a closed connection; the lines are also collected and handed
     * to a DialogBox along with this applet.
     */
    public void choosePerson()
    {
        String choiceLine = "";
        int count = 0;
        // Entries are filled from index 1, because count is raised before each store, so index 0
        // stays null.
        String[] personChoiceList = new String[30];

        for (int i = 0; i < 30; i++)
            personChoiceList[i] = null;

        ta.setText("");  // Prepare for a new dose of data

        try
        {
            personOut.println("lst");

            choiceLine = personIn.readLine();

            while (choiceLine != null && !choiceLine.trim().equals("done"))
            {
                // Stop on short lines or an error reply
                if (choiceLine.length() <= 5 || choiceLine.substring(0, 5).equals("error"))
                    break;

                if (choiceLine!= null)
                {
                    // Each line is shown as its first two characters, a space, then characters 2
                    // to 41; a line starting 07 shows as 07, a space, and the next forty
                    // characters.
                    ta.appendText(choiceLine.substring(0, 2) + " " + choiceLine.substring(2, 42) + "\n");
                    count++;
                    personChoiceList[count] = choiceLine.substring(0, 2) + " " + choiceLine.substring(2, 42);
                }

                choiceLine = personIn.readLine();
            }
        }
        catch (Exception e)
        {
            System.out.println(e);
        }

        // Checks the line that ended the loop. An "error" reply or a closed connection returns
        // here. "done" or a short line goes on to the dialog.
        if (choiceLine == null || choiceLine.length() >= 5 && choiceLine.substring(0, 5).equals("error"))
        {
            showStatus("Nobody available to choose from!");
            logEvent("No persons available to choose from");
            return;
        }

        showStatus("Choose a person from the list in the text area");

        d = new DialogBox(personChoiceList, this);
    }

    /**
     * Requests one particular person by number from the person server, with the chosen start and
     * end floors, then places them as getPerson does; a number the server no longer has gives
     * InvalidPersonIndexException.
     */
    public void getSpecPerson(int personNumber, int flStart, int flEnd)
    {
        Person newGuy;

        try
        {
            newGuy = new Person(personIn, personOut, Integer.toString(personNumber), flStart, flEnd);

            logEvent("getPerson: " + newGuy);
            showStatus("Got person: " + newGuy);

            addToFloor(newGuy);
        }
        catch (PersonNotAvailableException e)
        {
           showStatus("No persons available");
           logEvent("getPerson failed: no one available");
        }
        catch (InvalidPersonIndexException e)
        {
            showStatus("That person is no longer available");
            logEvent("getPerson failed: person not available");
        }
        catch (IOException e)
        {
            showStatus("Error connecting with person server");
            logEvent("getPerson failed: person server error");
        }
    }

    /**
     * Image observer callback: once ALLBITS shows an image has fully loaded, all four floors
     * repaint and false stops further updates; until then true asks for more.
     */
    public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h)
    {
        if ((flags & ALLBITS) != 0)
        {
            floor1.repaint();
            floor2.repaint();
            floor3.repaint();
            floor4.repaint();

            return(false);
        }

        return(true);
    }

    /**
     * Sends one line to the log server; static and synchronized so calls from floors and the
     * applet write whole lines one at a time on the shared stream. Needs logOut from init.
     */
    public static synchronized void logEvent(String log)
    {
        // This method tells the LogServer to log an event

        logOut.println(log);
    }

    /**
     * Each clock tick adds a three-line header to the log; the floor and car observers add their
     * own lines on the same tick.
     */
    public void update (Observable observable, Object data)
    {
        // Called by the clock on every interval to write a status report header

        logEvent("----------------------");
        logEvent("Status report");
        logEvent("----------------------");
    }
}
