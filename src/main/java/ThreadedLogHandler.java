/*
 * Serves one log client on its own thread. It creates a file named from the connection number,
 * writes each received line to it behind a time stamp, and on "get" streams the file back. The
 * loop ends on "bye" or end of input, and then the socket and file are closed. The exception path
 * closes both as well, so a failed client does not leave its file open.
 */
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Date;

// Threaded Log Server Handler class
class ThreadedLogHandler extends Thread  {

	private Socket incoming;
	private int counter;
	private String fileName;
	private PrintStream logOut, out;

	public ThreadedLogHandler(Socket i, int c) {
		incoming = i;
		counter = c;
	}

	public void run() {
		try {
			DataInputStream in = new DataInputStream(incoming.getInputStream());
			out = new PrintStream (incoming.getOutputStream());
			System.out.println("LogServer: Connection " + counter + " opened.");
            // try to create a file
			fileName = "ElevatorLog".concat(String.valueOf(counter));
            fileName = fileName.concat(".txt");
            try {
                logOut = new PrintStream (new FileOutputStream(fileName));
                System.out.println("Log file " + fileName + " created.");
				logOut.println(getTime() + "LOGGING STARTED");
			}
            catch (IOException ioe) {
                System.out.println("Unable to open log file " + fileName + "!\n");
        		out.println("error - unable to create log file");
			}
			// accept calls and print to log file 
			boolean done = false;
			String readText;
				
			while (!done) {
				readText = in.readLine();
				if (readText != null) {
					// Trimming happens before the command checks, so " bye " still ends the
					// session.
					readText = readText.trim();
				}
				if (readText == null) {
					done = true;
				}
				else if (readText.equals("bye")) {
					done = true;
				}
				else if (readText.equals("get")) {
					//send the log contents back to the client
					returnLog();
				}
				else {
					logOut.println(getTime() + readText);
				}
			}
			incoming.close();
			logOut.close();
			System.out.println("LogServer: Connection " + counter + " closed.");
		}
			catch (Exception e) {
			if (logOut != null)
				logOut.close();
			try { incoming.close(); }
			catch (IOException ioe) { }
			System.out.println("LogServer: Connection " + counter + " closed.");
		}
	}

	/**
	 * Reads the file through a separate stream from the start and frames it between separator
	 * lines. "done" is sent even when reading fails, so the client always gets its end marker.
	 */
	public void returnLog() {
 			try {
				out.println("Log Contents:");
				out.println("=============");
				DataInputStream in = new DataInputStream(new FileInputStream(fileName));
				String textline = in.readLine();
				while (textline != null) {
					out.println(textline);
					textline = in.readLine();
				}
				out.println("=============");
				out.println("done");
				in.close();
			}
			catch (Exception e) {
				System.out.println(e);
				out.println("done");
			}
	} 
    
	public String getTime() {
		Date rightNow = new Date();
		// Drops the first nine characters of the locale-formatted date and appends " | " as a
		// separator before the logged text.
		return (new String(rightNow.toLocaleString().substring(9).concat(" | ")));
	}
}
