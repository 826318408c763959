import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The tests' part of the applet host (javaws is the real one): a document base, clips that
 * record their plays, and the status line. Also starts the servers once, as ElevatorServer does.
 * The tests run in target/, beside the built person.dat and clips.
 */
class Host
{
    static String serverOutput;
    static String flagsAtStart;
    static volatile String status;
    static List<String> played = Collections.synchronizedList(new ArrayList<String>());
    private static Frame frame;

    static synchronized void servers() throws Exception
    {
        if (serverOutput != null)
            return;

        // Logs of an earlier run would hide this run's newest; leave every person taken, as a
        // run that died would
        for (File f : new File(".").listFiles())
            if (f.getName().startsWith("ElevatorLog"))
                f.delete();
        RandomAccessFile perFile = new RandomAccessFile("person.dat", "rw");
        for (long loc = 42; loc < perFile.length(); loc += 57)
        {
            perFile.seek(loc);
            perFile.writeBytes("T");
        }
        perFile.close();

        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        ElevatorServer.main(new String[0]);
        System.setOut(console);
        serverOutput = out.toString();

        until("servers listening", () -> {
            new Socket("127.0.0.1", 5000).close();
            new Socket("127.0.0.1", 5001).close();
            return true;
        });
        flagsAtStart = flags();
    }

    static ElevatorClient client() throws Exception
    {
        servers();
        if (frame != null)
            frame.dispose();

        URL base = new File("").getAbsoluteFile().toURI().toURL();
        InvocationHandler host = (proxy, method, args) -> {
            switch (method.getName())
            {
                case "getDocumentBase":
                case "getCodeBase":
                    return base;
                case "getAppletContext":
                    return proxy;
                case "getAudioClip":
                    return clip((URL) args[0]);
                case "showStatus":
                    status = (String) args[0];
                    return null;
                case "isActive":
                    return true;
                default:
                    return null;
            }
        };
        ElevatorClient client = new ElevatorClient();
        client.setStub((AppletStub) Proxy.newProxyInstance(Host.class.getClassLoader(),
                new Class<?>[] {AppletStub.class, AppletContext.class}, host));
        frame = new Frame();
        frame.add(client);
        client.init();
        frame.setSize(700, 500);
        frame.setVisible(true);
        frame.validate();
        return client;
    }

    // A missing file gives no clip, as a failed load does
    private static AudioClip clip(URL url)
    {
        File file = new File(url.getFile());
        String name = file.getName();
        if (!file.exists())
            return null;
        return (AudioClip) Proxy.newProxyInstance(Host.class.getClassLoader(),
                new Class<?>[] {AudioClip.class}, (proxy, method, args) -> {
                    if (method.getName().equals("play"))
                        played.add(name);
                    return null;
                });
    }

    // Clicks the labelled button of an applet or dialog as the event thread does; a modal
    // dialog that the click opens is showing on return
    static void press(Component target, String label) throws Exception
    {
        Button button = button(target, label);
        EventQueue.invokeLater(() -> target.action(new Event(button, Event.ACTION_EVENT, label), label));
        EventQueue.invokeAndWait(() -> {});
    }

    // The components of a type, in the order they were added
    static <T> List<T> all(Component in, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        for (Component c : ((Container) in).getComponents())
            if (type.isInstance(c))
                found.add(type.cast(c));
        return found;
    }

    static Button button(Component in, String label)
    {
        for (Button b : all(in, Button.class))
            if (b.getLabel().equals(label))
                return b;
        return null;
    }

    static Floor floor(ElevatorClient client, int num)
    {
        for (Floor f : all(client, Floor.class))
            if (f.getFloorNum() == num)
                return f;
        return null;
    }

    static Choose dialog()
    {
        for (Window w : Window.getWindows())
            if (w instanceof Choose && w.isShowing())
                return (Choose) w;
        return null;
    }

    static String text(ElevatorClient client)
    {
        return all(client, TextArea.class).get(0).getText();
    }

    // The flag column of person.dat, one character a person
    static String flags() throws Exception
    {
        StringBuilder s = new StringBuilder();
        for (String record : Files.readAllLines(Paths.get("person.dat")))
            s.append(record.charAt(42));
        return s.toString();
    }

    static char flagOf(String name) throws Exception
    {
        for (String record : Files.readAllLines(Paths.get("person.dat")))
            if (record.substring(2, 22).trim().equals(name))
                return record.charAt(42);
        return '?';
    }

    // The first record, as the person server would send it to the given stream
    static Person person(int from, int to, ByteArrayOutputStream server) throws Exception
    {
        String record = Files.readAllLines(Paths.get("person.dat")).get(0) + "\n";
        return new Person(new DataInputStream(new ByteArrayInputStream(record.getBytes())),
                          new PrintStream(server, true), "1", from, to);
    }

    // The newest log file: the log server numbers its connections from 1
    static String log() throws Exception
    {
        int n = 1;
        while (new File("ElevatorLog" + (n + 1) + ".txt").exists())
            n++;
        return new String(Files.readAllBytes(Paths.get("ElevatorLog" + n + ".txt")));
    }

    static void logged(String text) throws Exception
    {
        until(text, () -> log().contains(text));
    }

    // Whether the placeholder picture's grey shows in what the component paints
    static boolean drawn(Component c)
    {
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        c.paint(image.getGraphics());
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if (image.getRGB(x, y) == 0xff808080)
                    return true;
        return false;
    }

    // A connection to a server, one line a request, as the client keeps
    static class Connection
    {
        Socket socket;
        DataInputStream in;
        PrintStream out;

        Connection(int port) throws Exception
        {
            socket = new Socket("127.0.0.1", port);
            in = new DataInputStream(socket.getInputStream());
            out = new PrintStream(socket.getOutputStream(), true);
        }

        String ask(String request) throws Exception
        {
            out.println(request);
            return in.readLine();
        }
    }

    static void until(String what, Callable<Boolean> check) throws Exception
    {
        long end = System.currentTimeMillis() + 30000;
        String failure = what;
        while (true)
        {
            try
            {
                if (check.call())
                    return;
            }
            catch (Exception e)
            {
                failure = what + ": " + e;
            }
            assertTrue(failure, System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }
}
