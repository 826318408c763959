// The FloorFullException is an Exception thrown when an attempt
// is made to add another Person to a Floor which is full

class FloorFullException extends InstantiationException
{
    /**
     * Thrown by Floor.addPerson when the floor already holds 6 people.
     */
    public FloorFullException()
    {
        super("The floor is full");
    }
}
