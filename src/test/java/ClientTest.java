/*
 * Drives a real ElevatorClient applet through Host, which starts the person and log servers once
 * and records the status line, the clips played and the log files. Each test presses the applet's
 * buttons on the event thread, then checks the status line, the person.dat flag column and the
 * newest log file. Host.until waits for anything the servers or elevators write later. Host.client
 * disposes the previous frame, so each test gets a new applet on the same servers and the same
 * person.dat.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Choice;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

// A real ElevatorClient on the real servers, its buttons pressed as a user does
public class ClientTest
{
    // A reply that never comes fails the test instead of hanging the run
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    @Test
    public void initShowsTheBuildingAndConnects() throws Exception
    {
        ElevatorClient client = Host.client();

        assertEquals(1, Host.all(client, Clock.class).size());
        assertTrue(Host.text(client).startsWith("Welcome to "));
        assertEquals(2, Host.all(client, Elevator.class).size());
        assertEquals(4, Host.all(client, Floor.class).size());
        assertEquals(6, Host.all(client, Door.class).size());
        for (String label : new String[] {"View Log", "Get Person", "Choose Person", "Run Simulation"})
            assertNotNull(label, Host.button(client, label));
        // Waits up to 30 seconds for this line in the newest log file, because the log server may
        // write it after init returns.
        Host.logged("Connection established to servers");
    }

    @Test
    public void getPersonQueuesTheNextFreePerson() throws Exception
    {
        ElevatorClient client = Host.client();

        Host.press(client, "Get Person");
        // Each floor is a single digit, so floors run from 1 to 9 at most.
        Matcher m = Pattern.compile("Got person: (\\w+) going from floor (\\d) to floor (\\d)").matcher(Host.status);
        assertTrue(Host.status, m.matches());
        int from = Integer.parseInt(m.group(2));
        int to = Integer.parseInt(m.group(3));
        // Only the pairs 1→4 and 4→1 give a product of 4 with different floors: 2→2 also gives 4
        // but is excluded, so such a person calls elevator 2.
        boolean express = from * to == 4 && from != to;
        // The person server marks a lent person 'T' in person.dat.
        assertEquals('T', Host.flagOf(m.group(1)));
        Host.logged((to > from ? "Up" : "Down") + " button pressed on floor " + from
                    + " to call elevator " + (express ? 2 : 1));
        // The doubled word is matched exactly as the log line has it.
        Host.logged((express ? "Express elevator" : "Elevator") + " called by floor floor " + from);
        // Host.drawn looks for the placeholder picture's grey in what the floor paints.
        Host.until("person drawn", () -> Host.drawn(Host.floor(client, from)));
    }

    @Test
    public void choosePersonQueuesTheChosenPerson() throws Exception
    {
        ElevatorClient client = Host.client();

        Host.press(client, "Choose Person");
        // Cancel closes the dialog without queuing anyone.
        Host.press(Host.dialog(), "Cancel");
        assertNull(Host.dialog());

        Host.press(client, "Choose Person");
        Choose dialog = Host.dialog();
        List<Choice> choices = Host.all(dialog, Choice.class);
        // The first entry of the first Choice is also the first line of the text area.
        String entry = choices.get(0).getItem(0);
        assertTrue(Host.text(client).startsWith(entry + "\n"));
        // Characters 3 to 22 of the entry hold the name, padded with spaces that trim removes.
        String name = entry.substring(3, 23).trim();
        choices.get(1).select("3");
        choices.get(2).select("3");
        // From floor 3 to floor 3 is refused, so the dialog stays open.
        Host.press(dialog, "OK");
        assertTrue(dialog.isShowing());
        choices.get(2).select("1");
        Host.press(dialog, "OK");
        assertNull(Host.dialog());

        assertEquals("Got person: " + name + " going from floor 3 to floor 1", Host.status);
        assertEquals('T', Host.flagOf(name));
        // Floor 3 is not 1 or 4, so elevator 1 is called.
        Host.logged("Down button pressed on floor 3 to call elevator 1");
        Host.until("person drawn", () -> Host.drawn(Host.floor(client, 3)));
    }

    @Test
    public void runSimulationCarriesARiderHomeAndStops() throws Exception
    {
        ElevatorClient client = Host.client();
        // n is the 1-based index of the first free person; if none is free, indexOf gives -1 and n
        // is 0.
        int n = Host.flags().indexOf('F') + 1;
        client.getSpecPerson(n, 1, 2);
        // Clears earlier clips, so the check below sees only what this ride played.
        Host.played.clear();

        Host.press(client, "Run Simulation");
        Host.logged(" exited on 2");
        // The rider is handed back when its flag returns to 'F'.
        Host.until("rider handed back", () -> Host.flags().charAt(n - 1) == 'F');
        assertTrue(Host.played.containsAll(Arrays.asList("click.au", "dropen.au", "ding.au", "drclose.au")));
        Host.logged("Status report");

        Host.press(client, "Run Simulation");
        Host.logged("User stopped simulation");
        // The first sleep lets a tick already under way finish; an unchanged time 300 ms later
        // shows the clock stopped.
        Thread.sleep(300);
        int time = Timer.getTime();
        Thread.sleep(300);
        assertEquals(time, Timer.getTime());
    }

    @Test
    public void viewLogShowsTheLogServersCopy() throws Exception
    {
        ElevatorClient client = Host.client();

        Host.press(client, "View Log");
        // The View Log request is itself written to the log.
        assertTrue(Host.log().contains("User requested log file"));
        assertEquals("Log Contents:\n=============\n" + Host.log() + "=============\n", Host.text(client));
    }

    // Get Person and Choose Person when nobody is free, and a dropped connection
    @Test
    public void nobodyFreeIsReportedUntilTheHolderDrops() throws Exception
    {
        ElevatorClient client = Host.client();
        Host.Connection c = new Host.Connection(5000);
        List<Integer> taken = new ArrayList<Integer>();
        String line;
        // Takes every free person on a separate connection; each reply starts with the person's
        // two-digit index.
        while (!(line = c.ask("get")).startsWith("error"))
            taken.add(Integer.parseInt(line.substring(0, 2)));
        assertEquals("error - No persons available!", line);
        assertEquals("error - No persons available!", c.ask("lst"));

        Host.press(client, "Get Person");
        assertEquals("No persons available", Host.status);
        Host.press(client, "Choose Person");
        assertEquals("Nobody available to choose from!", Host.status);
        assertNull(Host.dialog());

        // Closing without "bye" must still make the server free every person the connection held.
        c.socket.close();
        Host.until("dropped connection frees", () -> {
            for (int n : taken)
                if (Host.flags().charAt(n - 1) != 'F')
                    return false;
            return true;
        });
    }
}
