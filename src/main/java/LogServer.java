import java.net.ServerSocket;
import java.net.Socket;

// This server maintains a log for the whole system that is updated by
// individual components over the net

public class LogServer extends Thread
{
    private Socket incoming;
    private int counter;

    /**
     * Accepts clients on port 5001 in an endless loop. Each gets its own ThreadedLogHandler,
     * numbered from 1. Any exception, including failure to bind, ends the loop and is printed.
     */
    public void run()
    {
        // Opens up a port to listen for clients, then passes each connection to
        // a thread which talks with it

        int i = 1;

        try
        {
            // ElevatorClient connects its log socket to this same port.
            ServerSocket s = new ServerSocket(5001);  // Must be edited in other areas if changed

            for(;;)
            {
                Socket client = s.accept();

                new ThreadedLogHandler(client, i).start();

                i++;
            }
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    }
}
