/*
 * Keeps waiting persons in first-in, first-out order as a singly linked list of PersonNode with a
 * running count. addPerson walks to the tail to append, getHead removes from the front, and draw
 * lays each picture out side by side.
 */
import java.awt.Event;
import java.awt.Graphics;

class PersonList  {
	public PersonList() {}
	private PersonNode head = null;
	private int numInQueue = 0;

	public void addPerson(Person thePers) {
		PersonNode temp = new PersonNode(thePers);
		if (head != null) {
			PersonNode curr = head;
			while (curr.next != null) {
				curr = curr.next;
			}
			curr.next = temp;
		}
		else {
			head = temp;
		}
		numInQueue++;	
	}
	
	public void draw(Graphics g, int startX, int startY, int spaceWidth, int spaceHeight) {
		int personWidth, currentX;
		PersonNode curr = head;

		if (numInQueue == 0) {
			return;
		}
		// Width is shared evenly, e.g. 100 pixels for 3 persons gives 33 each, drawn 32 wide at
		// startX, startX+33 and startX+66.
		personWidth = spaceWidth / numInQueue;
		currentX=startX;
		while (curr != null) {
			g.drawImage(curr.data.getPic(), currentX, startY, (personWidth - 1), (spaceHeight - 5), ElevatorClient.drawOn);
			//The applet has to be poked or the picture won't show up
			ElevatorClient.drawOn.postEvent(new Event(ElevatorClient.drawOn, Event.MOUSE_ENTER, ""));
			currentX += personWidth;
			curr = curr.next;	
		}
	}

    
	public Person getHead() {
		PersonNode tmpNode = head;
		if (head != null) {		
			head = head.next;
			numInQueue--;
			return (tmpNode.data);
		}
		else {
			return (null);
		}
	}

	public int getPersonCount() {
		return (numInQueue);
	}
}
