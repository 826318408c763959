/*
 * Talks to the person server on port 5000 and the log server on port 5001 as the client does, one
 * line a request. Each test then checks the replies and the files the servers update: the flag
 * column of person.dat and the newest log file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

// The servers as ElevatorServer starts them, talked to as the client does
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
        // Host.servers marks every person 'T' before starting, so ten 'F' flags show the server
        // reset them.
        assertEquals("FFFFFFFFFF", Host.flagsAtStart);
    }

    @Test
    public void personServerLendsAndTakesBackRecords() throws Exception
    {
        Host.servers();
        Host.Connection c = new Host.Connection(5000);
        Host.Connection other = new Host.Connection(5000);

        String record = c.ask("get");
        // A record is 55 characters; its first two hold the person's index.
        assertEquals(55, record.length());
        int n = Integer.parseInt(record.substring(0, 2));
        assertEquals("error - Person already in simulation", c.ask("get" + n));
        assertEquals('T', Host.flags().charAt(n - 1));
        assertEquals("error - Invalid person index", c.ask("get11"));

        // lst lists only free persons, one a line, until "done"; the flag sits at character 42.
        String line = c.ask("lst");
        for (; !line.equals("done"); line = c.in.readLine())
        {
            assertEquals('F', line.charAt(42));
            assertNotEquals(record.substring(0, 2), line.substring(0, 2));
        }

        // Only the connection that holds a person frees it
        other.out.println("put" + n);
        // The put from the other connection was ignored, because that connection never held this
        // person.
        assertEquals("error - Person already in simulation", other.ask("get" + n));
        c.out.println("put" + n);
        Host.until("put frees", () -> Host.flags().charAt(n - 1) == 'F');
        // Only the first 42 characters are compared, since the flag at 42 has changed.
        assertEquals(record.substring(0, 42), other.ask("get" + n).substring(0, 42));

        Host.until("taken again", () -> Host.flags().charAt(n - 1) == 'T');
        // "bye" frees every person the connection holds.
        other.out.println("bye");
        Host.until("bye frees", () -> Host.flags().charAt(n - 1) == 'F');
        c.socket.close();

        // Connections that ask at once are lent different persons, and the records stay whole
        List<String> records = Files.readAllLines(Paths.get("person.dat"));
        // Eight connections each ask twice, 16 requests for ten persons, so at least six replies
        // must be errors. A repeated index makes lent.add return false and fails the test.
        List<Host.Connection> clients = new ArrayList<Host.Connection>();
        for (int i = 0; i < 8; i++)
            clients.add(new Host.Connection(5000));
        for (Host.Connection each : clients)
            each.out.println("get\nget");
        Set<String> lent = new HashSet<String>();
        for (Host.Connection each : clients)
            for (String reply : new String[] {each.in.readLine(), each.in.readLine()})
                assertTrue(reply, reply.startsWith("error - No persons") || lent.add(reply.substring(0, 2)));
        for (Host.Connection each : clients)
            each.out.println("bye");
        // Once every connection has said "bye", the file must match the snapshot taken above: all
        // persons free and no record overwritten.
        Host.until("records whole and free", () -> Files.readAllLines(Paths.get("person.dat")).equals(records));
    }

    @Test
    public void logServerStoresAndReturnsLines() throws Exception
    {
        Host.servers();
        Host.Connection c = new Host.Connection(5001);

        // The server trims the line, so it is stored as "hello log".
        c.out.println("  hello log ");
        assertEquals("Log Contents:", c.ask("get"));
        assertEquals("=============", c.in.readLine());
        assertTrue(c.in.readLine().endsWith(" | LOGGING STARTED"));
        assertTrue(c.in.readLine().endsWith(" | hello log"));
        assertEquals("=============", c.in.readLine());
        assertEquals("done", c.in.readLine());
        assertTrue(Host.log().endsWith(" | hello log\n"));

        // The trimmed " bye " closes the connection, so readLine returns null.
        assertNull(c.ask(" bye "));
        c.socket.close();
    }
}
