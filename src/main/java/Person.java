/*
 * Fetches one simulated passenger from the person server over an open connection. A constructor
 * sends a "get" request and accepts only a 55-character reply that does not start with "error",
 * then slices it into id, name, type and image file name. Floors come from random draws or from
 * the caller. The output stream is kept so that dispose can send "put" with the id, after which
 * the floor getters return 0 and toString reports an invalid person.
 */
import java.awt.Image;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;

public class Person  {

	private String name;
	private String type;
	private String gifFileName;
	private String personID;
	private int arrivalFloor,
			    destinationFloor;
	private boolean validPerson;
	private PrintStream homeServer;
   		
	private Image personPic;
	

	//constructor, connects to server to get a person object or throws an exception
	public Person (DataInputStream servIn, PrintStream out) 
			throws  PersonNotAvailableException, IOException {
		String serverInput;
		out.println("get");
		//clear out unused lines
		serverInput = servIn.readLine();
		// Lines under five characters are skipped, which also keeps the substring(0,5) check below
		// within a short reply.
		while (serverInput != null && serverInput.length() < 5) {
			serverInput = servIn.readLine();
		}
		if (serverInput == null)
			throw new IOException("Person server closed the connection");
		//if a full person record was returned, success
		if (!serverInput.substring(0,5).equals("error") &&
			serverInput.length() == 55) {					
			parseRecord(serverInput);
			// Floors are drawn from 1 to 4, and the destination is redrawn until it differs from
			// the first draw, e.g. a first draw of 3 gives arrival 3 and a destination of 1, 2 or
			// 4.
			destinationFloor = 1 + (int)(Math.random() * 4);
			arrivalFloor = destinationFloor;
			while (destinationFloor == arrivalFloor) {
				destinationFloor = 1 + (int)(Math.random() * 4);
			}	
			homeServer = out;					
			validPerson = true;
		}
		else{
            throw new PersonNotAvailableException();
		}
		personPic = Toolkit.getDefaultToolkit().getImage(gifFileName);
	}
    	
	public Person (DataInputStream servIn,		
				   PrintStream out,
				   String personNum,
				   int arrivalFloor,
				   int destinationFloor) 
			throws  PersonNotAvailableException, IOException, InvalidPersonIndexException {
		String serverInput;
		out.println("get" + personNum);
		//clear out unused lines
		serverInput = servIn.readLine();
		while (serverInput != null && serverInput.length() < 5) {
			serverInput = servIn.readLine();
		}
		if (serverInput == null)
			throw new IOException("Person server closed the connection");
		//if a full person record was returned, success
		if (!serverInput.substring(0,5).equals("error") &&
			serverInput.length() == 55) {					
			parseRecord(serverInput);
            this.arrivalFloor=arrivalFloor;
            this.destinationFloor=destinationFloor;
			homeServer = out;					
			validPerson = true;
		}
		else {
            // Only this exact error text becomes InvalidPersonIndexException; any other error line
            // or wrong-length reply becomes PersonNotAvailableException.
            if(serverInput.equals("error - Invalid person index"))
                throw new InvalidPersonIndexException();
			throw new PersonNotAvailableException();
		}		
		personPic = Toolkit.getDefaultToolkit().getImage(gifFileName);
	}

	/**
	 * Fixed columns: 0-1 hold the id, 2-21 the name and 22-41 the type, character 42 is skipped,
	 * and the image file name runs from 43 to the end.
	 */
	private void parseRecord(String str){
		personID = str.substring(0,2);
		name = str.substring(2,22).trim();
		type = str.substring(22,42).trim();
		gifFileName = str.substring(43).trim();
		validPerson = true;
	}

	public String toString() {		
		if (validPerson) {
			return (name.concat(" going from floor ").concat(String.valueOf(arrivalFloor)).concat(" to floor ").concat(String.valueOf(destinationFloor)));
		}
		else {
			return (new String("Not a valid person"));
		}
	}

	public int getArrivalFloor() {
		if (validPerson) {
			return (arrivalFloor);
		}
		else {
			return (0);
		}
	}

	public int getDestinationFloor() {
		if (validPerson) {
			return (destinationFloor);
		}
		else {
			return (0);
		}
	}

	/**
	 * Marks the person invalid, then sends "put" plus the two-character id on the stream the
	 * record came from; a send failure is only printed.
	 */
	public void dispose() {
		validPerson = false;
		try {
			homeServer.println("put" + personID);
		}
		catch (Exception e) {
			System.out.println("Exception in dispose person");
		}
		
	}

	public Image getPic() {
		return personPic;
	}
}
