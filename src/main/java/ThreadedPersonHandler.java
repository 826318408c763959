/*
 * Serves one person client over a line protocol. "get" hands out the first free record, "get" plus
 * a number hands out that record, "put" plus a number frees one this connection holds, "lst" lists
 * free records, and "bye" or end of input closes. Each of these commands runs under the shared
 * file's lock, because all handlers read and rewrite the same records. Records are 57 bytes apart,
 * with an "F" or "T" flag at byte 42. hasPerson remembers what this connection took, and dispose
 * frees those when the connection ends.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.Socket;

// Threaded Person Server Handler class
class ThreadedPersonHandler extends Thread  {

	private Socket incoming;
	private int counter;
	private PrintStream out;
	private RandomAccessFile perFile;
	boolean [] hasPerson = new boolean[100];	
        
	//server port- 5000
	public ThreadedPersonHandler(Socket i, int c, RandomAccessFile pf) {
		incoming = i;
		counter = c;
		perFile = pf;
	}

	public void run() {
		try {
			DataInputStream in = new DataInputStream(incoming.getInputStream());
			out = new PrintStream (incoming.getOutputStream());
			System.out.println("PersonServer: Connection " + counter + " opened.");
			// accept requests until the client leaves
			boolean done = false;
			String inputLine;
				
			while (!done) {
				inputLine = in.readLine();
				if (inputLine == null) {
					done = true;
				}
				else if (inputLine.length() < 3) {
					//do nothing
				}
				else if (inputLine.equals("bye")) {
					done = true;
				}
				else if (inputLine.substring(0,3).equals("get")) {
					if (inputLine.length() > 3) {
						// A non-numeric suffix throws here, ending the connection through the
						// outer catch, which releases its persons. All handlers share perFile, so
						// each command holds its lock.
						synchronized (perFile) {
							getPerson(Integer.parseInt(inputLine.substring(3)), perFile);
						}
					}
					else {
						synchronized (perFile) {
							getNextPerson();
						}
					}																
				}
				else if (inputLine.substring(0,3).equals("put")) {
					if (inputLine.length() > 3) {
						synchronized (perFile) {
							putPerson(Integer.parseInt(inputLine.substring(3)), perFile);
						}
					}				
				}
				else if (inputLine.substring(0,3).equals("lst")) {
					synchronized (perFile) {
						getPersonList();
					}
				}
			}
			incoming.close();
			System.out.println("PersonServer: Connection " + counter + " closed.");
			dispose();
		}
		catch (Exception e) {
			try { incoming.close(); }
			catch (IOException ioe) { }
			System.out.println("PersonServer: Connection " + counter + " closed.");
			dispose();
		}
	}

	/**
	 * Sends every free record in file order and ends with "done", or sends one error line when
	 * none is free, so the client knows where the list stops.
	 */
	public synchronized  void getPersonList() {
		boolean personFound = false;
		String perRecord;
 		try {
			for (long loc = 0; loc < perFile.length(); loc+=57) {
				perFile.seek(loc);
				perRecord = new String(perFile.readLine());
				if (perRecord.substring(42,43).equals("F")) {
					out.println(perRecord);
					personFound = true;
				}									
			}	
			if (!personFound) {
				out.println("error - No persons available!");
			}
			else {
				out.println("done");
			}			
		}
		catch (IOException ioe) {
			System.out.println(ioe);
		}
	}
	    
	public synchronized void getNextPerson() {
		boolean availablePerson = false;
		String perRecord;
		long loc;
 		try {
			loc = 0;
			while (!availablePerson && loc < perFile.length()) {
				perFile.seek(loc);
				perRecord = new String(perFile.readLine());
				if (perRecord.substring(42,43).equals("F")) {
					// The first two characters are parsed as the person number, and getPerson
					// sends and marks the record, so the scan stops at the first free one.
					getPerson(Integer.parseInt(perRecord.substring(0,2)), perFile);
					availablePerson = true;
				}									
				loc += 57;
			}	
			if (!availablePerson) {
				out.println("error - No persons available!");
			}
		}
		catch (IOException ioe) {
			System.out.println(ioe);
		}
	}

	public synchronized void getPerson(int personNum, RandomAccessFile perFile) {
		try{
			// A number passes only if it is 1 to 99 and its record lies within the file. For
			// example, with three records (171 bytes), person 3 passes because 171 is not above
			// 171, while person 4 (228) is rejected.
			if (personNum < 1 || personNum >= hasPerson.length || (personNum * 57) > perFile.length()) {
				out.println("error - Invalid person index");
				return;
			}
			try {
				perFile.seek((personNum - 1) * 57);
				try {												
					String inStr = new String(perFile.readLine());
					if (inStr.substring(42,43).equals("T")) {
						out.println("error - Person already in simulation");
					}
					else {
						out.println(inStr);
						// The record is sent first and then rewritten in place with "T" at byte
						// 42, so other clients see it as taken; hasPerson lets this connection
						// free it later.
						String outStr = new String(inStr.substring(0,42).concat("T").concat(inStr.substring(43)));
						perFile.seek((personNum - 1) * 57);											
						perFile.writeBytes(outStr);
						hasPerson[personNum] = true;
					}						
				}
				catch (IOException e) {
					System.out.println(e);							
				}
            }
            catch (IOException io1){
				System.out.println("error - Invalid person index");
			}
		}
        catch (IOException io){
    	;}  //empty catch block
        
	}

	public synchronized void putPerson(int personNum, RandomAccessFile perFile) {
		try{
			// Out-of-range numbers, numbers beyond the file, or persons this connection did not
			// take are ignored without a reply, so only the connection that took a person frees
			// it.
			if ((personNum < 1)||(personNum >= hasPerson.length)||((personNum * 57) > perFile.length())||(!hasPerson[personNum])) {
				;
			}
			else{
                try {
                    perFile.seek((personNum - 1) * 57);
                    try {												
                        String inStr = new String(perFile.readLine());
                        String outStr = new String(inStr.substring(0,42).concat("F").concat(inStr.substring(43)));
                        perFile.seek((personNum - 1) * 57);
                        perFile.writeBytes(outStr);
                        hasPerson[personNum] = false;												
                    }
                    catch (IOException e) {
                        System.out.println(e);							
                    }
                }
                catch (IOException io1){
                   
                    System.out.println("error - Invalid person index");}
				
			}
		}
        catch (IOException eo){}//do nothing
		
	}

    /**
     * Runs once the connection ends; each held person is freed under the file lock, and putPerson
     * clears its flag.
     */
    public void dispose(){        
        for(int i=0;i<hasPerson.length;i++){
            if(hasPerson[i]){
                synchronized (perFile) {
                    putPerson(i,perFile);
                }
            }        
        }
    }

    public void finalize(){
        dispose();
    }
    
}
