/*
 * Simulates and draws one elevator serving four floors with at most three riders. Floors register
 * calls through callElevator, which counts waiting people per floor and direction in upCalls and
 * downCalls. The thread made by start runs run, which waits in one-second steps until a call or a
 * rider exists and then calls processRequests. Each pass resets the current floor's button, lets
 * riders whose destination is this floor leave, boards people waiting in the current direction,
 * closes the door, picks the next floor and animates the move. An express car has only the floor 1
 * and 4 buttons and moves one floor per pass between the ends.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Observable;
import java.util.Observer;

// Elevator simulates a single elevator
public class Elevator extends Canvas implements Runnable, Observer {
    
    private int floorNum;   //the place the elevator currently is
    /**
     * Target of the next move. It always equals floorNum after a pass, so a pass that sets no new
     * target does not move the car.
     */
    private int moveTo = 1;
    /**
     * Count of occupied rider slots, kept in step with rider1 to rider3 and capped at 3 by the
     * boarding loops.
     */
    private int numOnBoard;
    private int numFloors; //number of floors in the system.
    private boolean isExpress;
    /**
     * An express car leaves floor2Button and floor3Button null, so any code that uses them must
     * run only for non-express cars.
     */
    private PushButton floor1Button;  //push buttons
    private PushButton floor2Button;
    private PushButton floor3Button;
    private PushButton floor4Button;
    private Person rider1;  // Keep track of up to three riders
    private Person rider2;
    private Person rider3;
    /**
     * Sized 5 so that floor numbers 1 to 4 can be used directly as indices.
     */
    private int[] upCalls = new int[5];  //the two arrays which count who is waiting
    private int[] downCalls = new int[5];
    private int direction=down;
    private Thread runningElevator;

    // Constants
    public static final int up = 1;
    public static final int down = 0;

    // Instantiate a new elevator
    public Elevator(int nf, boolean exp) {
            floorNum = 1;
            numFloors = nf;
            isExpress = exp;
            numOnBoard = 0; //no people on en elevator in the beginning
            direction = up;
            setBackground(Color.white);

	    upCalls[1] = 0; //no-one is waitng for the elevator
	    upCalls[2] = 0;
	    upCalls[3] = 0;
	    upCalls[4] = 0;
	    downCalls[1] = 0;
	    downCalls[2] = 0;
	    downCalls[3] = 0;
	    downCalls[4] = 0;

            if (isExpress) {
	      	floor1Button = new PushButton();
		floor2Button = null;
		floor3Button = null;
		floor4Button = new PushButton();
            } else {
		floor1Button = new PushButton();
		floor2Button = new PushButton();
		floor3Button = new PushButton();
		floor4Button = new PushButton();
	    }
    }


    // Override the paint method to display the elevator
    public void paint(Graphics g) {

	Dimension d = size();  //the dimention the elevator is drawn in
	// Each floor gets a quarter of the height, with floor 1 at the bottom. For example, with a
	// height of 400 on floor 2 the car's top is at 400 - 200 + 2 = 202.
	int floorheight = d.height/4;
	// The three rider images share the width minus a 20-pixel margin.
	int riderwidth = (d.width - 20)/3;

	g.setColor(Color.black);
	g.drawRect(2,d.height-(floorheight*floorNum)+2,d.width-4,floorheight-4);

	if (rider1 != null)
	    g.drawImage(rider1.getPic(),5,d.height-(floorheight*floorNum)+5,riderwidth,floorheight-7,ElevatorClient.drawOn);

	if (rider2 != null)
	g.drawImage(rider2.getPic(),5+ riderwidth,d.height-(floorheight*floorNum)+5,riderwidth,floorheight-7,ElevatorClient.drawOn);

	if (rider3 != null)
	g.drawImage(rider3.getPic(),5+ riderwidth*2,d.height-(floorheight*floorNum)+5,riderwidth,floorheight-7,ElevatorClient.drawOn);

	// Buttons sit at the right edge with floor 4 highest; an express car shows only its two
	// buttons, near the middle of the car.
	if (isExpress) {

	    floor1Button.drawButton(g,d.width-14,d.height-(floorheight*floorNum)+((floorheight/2) +5 ),8);

	    floor4Button.drawButton(g,d.width-14,d.height-(floorheight*floorNum)+((floorheight/2)-5),8);

	} else {

	    floor4Button.drawButton(g,d.width-14,d.height-(floorheight*floorNum)+((floorheight/2)-16),8);
	    floor3Button.drawButton(g,d.width-14,d.height-(floorheight*floorNum)+((floorheight/2)-5),8);
	    floor2Button.drawButton(g,d.width-14,d.height-(floorheight*floorNum)+((floorheight/2)+5),8);
	    floor1Button.drawButton(g,d.width-14,d.height-(floorheight*floorNum)+((floorheight/2)+16),8);
	}

    }

    // Registers a call from a floor for the given direction
    public synchronized void callElevator(Floor f, int floor, int dir) {

	ElevatorClient.logEvent(this + " called by floor " + f);
        // Any dir other than up counts as a down call; a floor outside 0 to 4 makes the array index
        // throw.
        if(dir == up)
        	upCalls[floor]++;
        else
		downCalls[floor]++;
    }

    /**
     * Animates the car over 60 frames of 100 ms each, drawing into an offscreen image and then
     * setting floorNum. Each frame moves one sixtieth of a floor height, which covers exactly one
     * floor; every caller here moves one floor at a time.
     */
    private void moveElevator(int moveTo) {  //animation thingy
	  repaint();
        Dimension d = size();
        Image offImage;
        Graphics og;
        offImage = createImage(d.width, d.height);
        og = offImage.getGraphics();

	  int floorheight = d.height/4;
          double floordist = floorheight/60.0;
          
          // Screen y grows downward, so the step is negated when the target floor is higher.
          if(moveTo > floorNum)
              floordist = -floordist;


          int riderwidth = (d.width - 20)/3;

          og.setColor(Color.black);
        // When the target equals the current floor there is no animation and floorNum is left
        // unchanged.
        if(floorNum != moveTo){
          ElevatorClient.logEvent(this + " moving from floor " + floorNum + " to " + moveTo);
          for(int i=0; i<60; i++){

	      og.setColor(Color.white);
	      og.fillRect(0,0,d.width+1,d.height+1);

	      og.setColor(Color.black);
	      og.drawRect(2,d.height-(floorheight*floorNum)+2+(int)(floordist*i),d.width-4,floorheight-4);

	      if (rider1 != null)
		og.drawImage(rider1.getPic(),5,d.height-(floorheight*floorNum)+5+(int)(floordist*i),riderwidth,floorheight-7,ElevatorClient.drawOn);

	      if (rider2 != null)
		og.drawImage(rider2.getPic(),5+ riderwidth,d.height-(floorheight*floorNum)+5+(int)(floordist*i),riderwidth,floorheight-7,ElevatorClient.drawOn);

	      if (rider3 != null)
		og.drawImage(rider3.getPic(),5+ riderwidth*2,d.height-(floorheight*floorNum)+5+(int)(floordist*i),riderwidth,floorheight-7,ElevatorClient.drawOn);

	      if (isExpress) {
		  floor1Button.drawButton(og,d.width-14,d.height-(floorheight*floorNum)+((floorheight/2) +5) +(int)(floordist*i),8);

		  floor4Button.drawButton(og,d.width-14,d.height-(floorheight*floorNum)+((floorheight/2)-5)+(int)(floordist*i),8);

	      } else {
		  floor4Button.drawButton(og,d.width-14,d.height-(floorheight*floorNum)+((floorheight/2)-16)+(int)(floordist*i),8);
		  floor3Button.drawButton(og,d.width-14,d.height-(floorheight*floorNum)+((floorheight/2)-5)+(int)(floordist*i),8);
		  floor2Button.drawButton(og,d.width-14,d.height-(floorheight*floorNum)+((floorheight/2)+5)+(int)(floordist*i),8);
		  floor1Button.drawButton(og,d.width-14,d.height-(floorheight*floorNum)+((floorheight/2)+16)+(int)(floordist*i),8);
	      }

	      // Each frame is drawn directly to the canvas so that every step shows while this thread
	      // sleeps between frames.
	      Graphics g = getGraphics();
	      g.drawImage(offImage,0,0,this);
	      g.dispose();

	    try {
                Thread.sleep(100);
	    } catch (Exception e) { System.out.println(e); }

	  }
          floorNum=moveTo;
	}
        og.dispose();
        return;
    } // end of animation thingy

    /**
     * Handles one stop at the current floor. The lock is held for the whole pass, including the
     * sleeps and the move, so callElevator from other threads blocks until the pass ends.
     */
    private synchronized void processRequests()  {

     	// Turn around at the ends: floor 1 always heads up, and numFloors or higher heads down.
     	if (floorNum <= 1) //at floor 1:
		direction = up;  //the the direction is up

     	else if (floorNum >= numFloors) direction = down;

        if (isExpress) {

           switch (floorNum) {
	    case 1:
                floor1Button.resetButton();
                break;
	    case 4:
                floor4Button.resetButton();
                break;
           }

        } else {

           switch (floorNum) {
	    case 1:
                floor1Button.resetButton();
                break;
	    case 2:
                floor2Button.resetButton();
                break;
	    case 3:
                floor3Button.resetButton();
                break;
	    case 4:
                floor4Button.resetButton();
                break;
           }
        }


	// Each slot is checked on its own. Every rider who leaves opens the door, frees the slot,
	// lowers numOnBoard and adds a one-second pause.
	if (rider1 != null) {
	     if (rider1.getDestinationFloor() == floorNum) {

                 ElevatorClient.openDoor(floorNum,this);

		 ElevatorClient.logEvent(rider1 + " exited on " + floorNum);
                 rider1.dispose();
		 rider1 = null;
		 numOnBoard--;
                 repaint();

	         try { Thread.sleep(1000); }
	         catch (Exception e) { }
	     }
        }

	if (rider2 != null) {
	     if (rider2.getDestinationFloor() == floorNum) {

                 ElevatorClient.openDoor(floorNum,this);

		 ElevatorClient.logEvent(rider2 + " exited on " + floorNum);
                 rider2.dispose();
		 rider2 = null;
		 numOnBoard--;
                 repaint();

	         try { Thread.sleep(1000); }
	         catch (Exception e) { }
	     }
        }

	if (rider3 != null) {
	     if (rider3.getDestinationFloor() == floorNum) {

                 ElevatorClient.openDoor(floorNum,this);

		 ElevatorClient.logEvent(rider3 + " exited on " + floorNum);
                 rider3.dispose();
		 rider3 = null;
		 numOnBoard--;
                 repaint();

	         try { Thread.sleep(1000); }
	         catch (Exception e) { }
	     }
        }

	// Only people waiting in the current direction board. Boarding stops when the floor's count
	// reaches zero or all three slots are full.
	if (direction == up) {
       	    while ( upCalls[floorNum] > 0 && numOnBoard < 3) {

                ElevatorClient.openDoor(floorNum,this);

		// A null person here would throw at getDestinationFloor below.
		Person p = ElevatorClient.takeFromFloor(floorNum,direction,isExpress);
	        ElevatorClient.logEvent(this + " got " + p + " on floor " + floorNum);

		// Lights the inside button for the rider's destination, so the route choice later in this
		// pass sees it.
		switch (p.getDestinationFloor()) {
	   	    case 1:
				floor1Button.pressButton();
				break;
	    		case 2:
 		   	 	floor2Button.pressButton();
    		   		break;
		 	case 3:
			 	floor3Button.pressButton();
    			 	break;
			case 4:
    				floor4Button.pressButton();
               		 	break;
		}

		// Takes the first free slot; while numOnBoard matches the slots, the check numOnBoard < 3
		// ensures one is free.
		if (rider1 == null)
			rider1 = p;
		else if(rider2 == null)
			rider2 = p;
		else if(rider3 == null)
			rider3=p;

        	upCalls[floorNum]--;
         	numOnBoard++;
                repaint();
                try { Thread.sleep(1000); }
		catch (Exception e) { }

       	    }
        }

	if (direction == down) {
  	while (downCalls[floorNum] > 0 && numOnBoard < 3) {

        	ElevatorClient.openDoor(floorNum,this);
	
		Person p = ElevatorClient.takeFromFloor(floorNum,direction,isExpress);
	        ElevatorClient.logEvent(this + " got " + p + " on floor " + floorNum);

		switch (p.getDestinationFloor()) {
		    case 1:
				floor1Button.pressButton();
				break;
			case 2:
 		    		floor2Button.pressButton();
    		    		break;
			case 3:
 			   	floor3Button.pressButton();
    			    	break;
			case 4:
    		   		floor4Button.pressButton();
               		 	break;
		}

		if (rider1 == null)
			rider1 = p;
		else if(rider2 == null)
			rider2 = p;
		else if(rider3 == null)
			rider3=p;

        	downCalls[floorNum]--;
         	numOnBoard++;
                repaint();
     	 	} 
	}

        ElevatorClient.closeDoor(floorNum,this);

        // Moves only if someone is waiting or riding. The sum counts up calls on floors 1 to 3 and
        // down calls on floors 2 to 4 only.
        if (upCalls[1] + upCalls[2] + upCalls[3] + downCalls[4] + downCalls[3] + downCalls[2] !=0 || numOnBoard > 0) {

		if (!isExpress) {
		
		// Going down: from floor 4 the car always steps down; from 3 or 2 it steps down only if a
		// lower inside button is lit or someone below is waiting, otherwise it turns to up and
		// stays for this pass.
		if (direction ==down) {

			if (floorNum == 4)
		    		moveTo = floorNum-1;
			else if (floorNum == 3) {
		    
		    	// For example, at floor 3 going down with only upCalls[3] set, no test here
		    	// passes, so direction becomes up, moveTo stays 3, and the next pass boards the up
		    	// caller.
		    	if(floor2Button.isButtonOn() || floor1Button.isButtonOn() )
				moveTo = floorNum-1;
		    	else if(upCalls[1] > 0 || downCalls[2]+upCalls[2] > 0)
		    		moveTo=floorNum-1;
		    	else 
		    		direction =up;
				}		

			else if (floorNum == 2) {
		    		if(floor1Button.isButtonOn() || upCalls[1] > 0)
					moveTo = floorNum-1;
		    		else
		    			direction=up;
				}
		} else { //up 

			// Going up works the same way: from floor 1 the car always steps up; from 2 or 3 it
			// steps up only if a higher button is lit or someone above is waiting, otherwise it
			// turns to down.
			if (floorNum == 1)
		    		moveTo = floorNum+1;
			else if (floorNum == 2) {

			    if(floor3Button.isButtonOn() || floor4Button.isButtonOn())
				moveTo = floorNum+1;
		   	    else if(downCalls[4] > 0 || upCalls[3]+downCalls[3] > 0)
		    		moveTo=floorNum+1;
		    	    else 
		    		direction =down;
			} else if (floorNum == 3) {
		    		if(floor4Button.isButtonOn() || downCalls[4] > 0)
					moveTo = floorNum+1;
		    		else
		    			direction=down;
			}


	  	}

	} else {

	   // An express car steps one floor per pass in its current direction and turns only at the
	   // ends, through the check at the top of the method.
	   if (direction == up)
	       moveTo = floorNum+1;
           else
	       moveTo = floorNum-1;

	}

	// Runs even when no new target was set; moveTo then equals floorNum and nothing moves.
	moveElevator(moveTo);
        repaint();
    }
    }
    
        /**
         * Creates the thread only once; further calls do nothing while the reference is set.
         */
        public void start() { //activate the thread
          if (runningElevator == null) {
            runningElevator = new Thread(this);
            runningElevator.start();
          }
        }
        
        public void stop() { //thread off
          if (runningElevator != null && runningElevator.isAlive()) {
            runningElevator.stop();
          }
          // Clearing the reference lets a later start create a new thread.
          runningElevator = null;
        }
        
	public void run() { //forever in thread
            
          // The idle test uses the same sum as the decision to move, so processRequests runs only
          // when there is a call or a rider.
          while (true) {
            
            // Forever wait for an event
            while (upCalls[1] + upCalls[2] + upCalls[3] + downCalls[4] + downCalls[3] + downCalls[2] ==0 && numOnBoard <= 0) {
            	try {
	    		// Waiting on this lock, as callElevator takes it, makes its calls visible here.
	    		synchronized (this) { wait(1000); }
		} catch (Exception e) {
	    		// An interrupted wait just repeats the check.
	    		continue;
		}
            }
            
            // Process requests
            processRequests();
          }
        }        
        
        // toString is used to describe the elevator
        public String toString() {
	    // Gives the name used in every log line this class writes.
	    String s;
	    
	    if (isExpress) {
		s= new String("Express elevator");
	    } else {
		s= new String("Elevator");
	    }
	    return s;
        }
        
        // update is a method from Observer: it receives updates when this object is observed
        public void update(Observable o, Object arg) {
	    // Logs the rider count on each notification from any object this is registered with.
	    ElevatorClient.logEvent(numOnBoard + " people on " + this);
        }

    }
