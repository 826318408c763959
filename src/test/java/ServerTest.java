import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.PrintStream;
import java.net.Socket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

// J1 to J3: the servers as ElevatorServer starts them, talked to as the client does
public class ServerTest
{
    // A reply that never comes fails the test instead of hanging the run
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    @Test
    public void startMarksEveryPersonFree() throws Exception
    {
        Host.servers();

        assertTrue(Host.serverOutput.contains("Person Server Started"));
        assertTrue(Host.serverOutput.contains("Log Server Started"));
        assertEquals("FFFFFFFFFF", Host.flagsAtStart);
    }

    @Test
    public void personServerLendsAndTakesBackRecords() throws Exception
    {
        Host.servers();
        Socket s = new Socket("127.0.0.1", 5000);
        DataInputStream in = new DataInputStream(s.getInputStream());
        PrintStream out = new PrintStream(s.getOutputStream(), true);
        Socket other = new Socket("127.0.0.1", 5000);
        DataInputStream otherIn = new DataInputStream(other.getInputStream());
        PrintStream otherOut = new PrintStream(other.getOutputStream(), true);

        out.println("get");
        String record = in.readLine();
        assertEquals(55, record.length());
        int n = Integer.parseInt(record.substring(0, 2));
        out.println("get" + n);
        assertEquals("error - Person already in simulation", in.readLine());
        assertEquals('T', Host.flags().charAt(n - 1));
        out.println("get11");
        assertEquals("error - Invalid person index", in.readLine());

        out.println("lst");
        String line;
        while (!(line = in.readLine()).equals("done"))
        {
            assertEquals('F', line.charAt(42));
            assertNotEquals(record.substring(0, 2), line.substring(0, 2));
        }

        // Only the connection that holds a person frees it
        otherOut.println("put" + n);
        otherOut.println("get" + n);
        assertEquals("error - Person already in simulation", otherIn.readLine());
        out.println("put" + n);
        Host.until("put frees", () -> Host.flags().charAt(n - 1) == 'F');
        otherOut.println("get" + n);
        assertEquals(record.substring(0, 42), otherIn.readLine().substring(0, 42));

        Host.until("taken again", () -> Host.flags().charAt(n - 1) == 'T');
        otherOut.println("bye");
        Host.until("bye frees", () -> Host.flags().charAt(n - 1) == 'F');
        s.close();
    }

    @Test
    public void logServerStoresAndReturnsLines() throws Exception
    {
        Host.servers();
        Socket s = new Socket("127.0.0.1", 5001);
        DataInputStream in = new DataInputStream(s.getInputStream());
        PrintStream out = new PrintStream(s.getOutputStream(), true);

        out.println("  hello log ");
        out.println("get");
        assertEquals("Log Contents:", in.readLine());
        assertEquals("=============", in.readLine());
        assertTrue(in.readLine().endsWith(" | LOGGING STARTED"));
        assertTrue(in.readLine().endsWith(" | hello log"));
        assertEquals("=============", in.readLine());
        assertEquals("done", in.readLine());
        assertTrue(Host.log().endsWith(" | hello log\n"));

        out.println(" bye ");
        assertNull(in.readLine());
        s.close();
    }
}
