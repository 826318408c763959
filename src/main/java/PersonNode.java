/**
 * One link of the PersonList chain, holding a person and its successor.
 */
class PersonNode  {
	Person data;
	PersonNode next;
	
	PersonNode(Person newPer) {
		data = newPer;
		next = null;
	}
}
