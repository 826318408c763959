/**
 * Signals that the server did not return a usable person record.
 */
class PersonNotAvailableException extends InstantiationException  {
	public PersonNotAvailableException() {
		super("The person request could not be filled");				
	}	
}
