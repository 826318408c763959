/*
 * Checks the rules the simulation rests on against running servers: how a Floor queues persons and
 * whether the express elevator answers a call. It also checks that a full floor hands a person
 * back and that Person rejects error replies. Person objects are built from the first person.dat
 * record through Host.person.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

// The rules the jobs rest on
public class RulesTest
{
    // A reply that never comes fails the test instead of hanging the run
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    @Test
    public void floorQueuesByDestinationAndExpress() throws Exception
    {
        Host.client();

        // Only trips between floors 1 and 4 are express and call elevator 2.
        queued(1, 4, Floor.up, true, "Up button pressed on floor 1 to call elevator 2");
        queued(4, 1, Floor.down, true, "Down button pressed on floor 4 to call elevator 2");
        queued(2, 3, Floor.up, false, "Up button pressed on floor 2 to call elevator 1");
        queued(3, 1, Floor.down, false, "Down button pressed on floor 3 to call elevator 1");
    }

    /**
     * Builds a fresh Floor, waits for the button press it logs, then expects getPerson to return
     * the same object for that direction and express flag.
     */
    private void queued(int from, int to, int direction, boolean express, String press) throws Exception
    {
        Floor floor = new Floor(from);
        // The stream collects whatever the Person sends to the server.
        Person p = Host.person(from, to, new ByteArrayOutputStream());
        floor.addPerson(p);
        Host.logged(press);
        assertSame(p, floor.getPerson(direction, express));
    }

    @Test
    public void fullFloorHandsTheNextPersonBack() throws Exception
    {
        ElevatorClient client = Host.client();
        // Six persons fill floor 2, so the seventh is refused.
        for (int i = 0; i < 6; i++)
            client.addToFloor(Host.person(2, 3, new ByteArrayOutputStream()));

        ByteArrayOutputStream server = new ByteArrayOutputStream();
        client.addToFloor(Host.person(2, 3, server));
        assertEquals("The person's arrival floor is full", Host.status);
        // The refused person is given back to the person server by its index, padded to two
        // digits: "1" becomes "01".
        assertTrue(server.toString().endsWith("put01\n"));
    }

    @Test
    public void expressAnswersFloorsOneAndFourOnly() throws Exception
    {
        Host.client();

        ElevatorClient.callElevator(2, 2, Floor.up);
        ElevatorClient.callElevator(3, 2, Floor.down);
        ElevatorClient.callElevator(4, 2, Floor.down);
        Host.logged("Express elevator called by floor floor 4");
        // The floor 4 call is made last, so waiting for its line gives the two earlier calls time
        // to reach the log.
        assertFalse(Host.log().contains("Express elevator called by floor floor 2"));
        assertFalse(Host.log().contains("Express elevator called by floor floor 3"));
    }

    @Test
    public void personRefusesErrorReplies() throws Exception
    {
        Host.servers();
        Host.Connection c = new Host.Connection(5000);

        // person.dat holds ten records, so index 11 is out of range.
        assertThrows(InvalidPersonIndexException.class, () -> new Person(c.in, c.out, "11", 1, 2));
        String taken = c.ask("get").substring(0, 2);
        // The same connection already holds this person, so asking for it again is refused.
        assertThrows(PersonNotAvailableException.class, () -> new Person(c.in, c.out, taken, 1, 2));
        c.socket.close();
    }
}
