/*
 * Ticks every 100 ms on its own thread and repaints the canvas on each tick. The tick count runs 0
 * to 59 and wraps, and every third wrap notifies observers. The counters and canvas are static, so
 * all instances share them and each new Timer resets them.
 */
import java.awt.Canvas;
import java.util.Observable;

public class Timer extends Observable implements Runnable {
    private static int currTime;
    private Thread runningTimer;
    private static Canvas parent;
    private static int statusCount;	

    public Timer(Canvas parent) {
        currTime = 0;
        statusCount = 0;
        this.parent = parent;
    }

    public void start() {
        if (runningTimer == null) {
            runningTimer = new Thread(this);
            runningTimer.start();
        }
    }

	@SuppressWarnings("deprecation")
	public void stop() {
        if (runningTimer != null && runningTimer.isAlive()) {
            runningTimer.stop();
        }
        runningTimer = null;
    }

    public void run() {
        while (true) {
            currTime++;
            // Sixty ticks of about 100 ms make one wrap of roughly six seconds, so observers are
            // notified about every 18 seconds plus repaint time.
            if (currTime > 59) {
                currTime = 0;
                statusCount++;
                if (statusCount > 2) {
                    setChanged();
                    notifyObservers();
                    statusCount = 0;
                }
            }

            parent.repaint();
            try {
                Thread.sleep(100);
            } 
			catch (Exception e) {	        	    
	            System.out.println(e);
			}
        }
    }

    public static int getTime() {
        return (currTime);
    }
}
