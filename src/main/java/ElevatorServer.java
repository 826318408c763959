/**
 * Starts the person server thread and the log server thread; the log server listens on port 5001
 * for the applet.
 */
public class ElevatorServer
{
    public static void main(String[] args)
    {
        System.out.print("Starting Person Server...");
        new PersonServer().start();
        System.out.println(" Person Server Started");

        System.out.print("Starting Log Server...");
        new LogServer().start();
        System.out.println(" Log Server Started");
    }
}
