// The InvalidPersonIndexException is an Exception thrown when
// an attempt is made to access a Person whose index is not
// valid

class InvalidPersonIndexException extends InstantiationException
{
    /**
     * getSpecPerson catches this when the requested person number is not valid.
     */
    public InvalidPersonIndexException()
    {
        super("The requested person index is not valid");
    }
}
