import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Observer;

// Clock.java implements the clock, which is displayed as a circle with
// a hand.
public class Clock extends Canvas {

    /**
     * Static, so each new Clock replaces the timer shared by all clocks and by addObserver.
     */
    private static Timer t;

    // Clock creates a new Timer for itself.
    public Clock() {
	t = new Timer(this);
    }

    // paint is overridden to draw the clock with a hand
    public void paint(Graphics g) {
	Dimension d = size();
	int time = t.getTime();
        
	int radius = ((d.height - 4) / 2) - 2;  
	int x1 = d.width/2;
	int y1 = d.height/2;
	int x2,y2;

	// Subtracting 15 puts time 0 at the top; time 15 gives angle 0, pointing right, and 60 units
	// make a full turn.
	int deg = (time-15);
	double angle = 2*Math.PI*deg/60;
	int offsetFactor = 1;


	g.setColor(Color.black);

	g.drawOval( (d.width/2 - d.height/2) , 1,(d.height-4), (d.height-4));
	x2 = x1 + ((int) (offsetFactor*radius*Math.cos(angle)));
	y2 = y1 + ((int) (offsetFactor*radius*Math.sin(angle)));
	g.drawLine(x1,y1,x2,y2);
    }


    // start sets the clock ticking
    public void start() {
	t.start();
    }
    
    // stop halts the clock
    public void stop() {
	t.stop();
    }
    
    // addObserver can be used by other objects to observe the clock
    public static void addObserver(Observer obs) {
	// A Clock must be created first, since t is set only in the constructor.
	t.addObserver(obs);
    }
}
