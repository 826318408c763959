/*
 * Resets every record's availability flag in person.dat to "F", then accepts connections on port
 * 5000 forever. Each connection gets its own ThreadedPersonHandler with a sequence number and the
 * one shared file.
 */
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;

public class PersonServer extends Thread {

    private Socket incoming;
    private int counter;
    RandomAccessFile perFile;

    public PersonServer(){};    

	public void run() {
		int i=1;
		// mark all records in file as available
		try {
			try {
				perFile = new RandomAccessFile("person.dat","rw");

			}
			catch (IOException ioe) {
				System.out.println("Error opening person file");
			}

			// The flag sits at byte 42 of each record and records are 57 bytes apart, so this
			// writes at 42, 99, 156 and so on.
			for (long loc = 42; loc < perFile.length(); loc += 57) {
				perFile.seek(loc);
				perFile.writeBytes("F");
			}
		
			ServerSocket srvr = new ServerSocket(5000);
			while (true){
               Socket incoming;
               // wait for next connection request
				incoming = srvr.accept();
				ThreadedPersonHandler t = new ThreadedPersonHandler(incoming,i,perFile);
				t.start();
				i++;
			}        
		}
		catch (Exception e) {
			System.out.println(e);
		}
	}
}
