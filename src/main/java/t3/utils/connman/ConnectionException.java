/*
 * Carries the message, and optionally the cause, of a failed connection attempt.
 */
package t3.utils.connman;

/**
 * A connection could not be opened.
 */
public class ConnectionException extends Exception
{
    public ConnectionException( final String message, final Throwable cause )
    {
        super( message, cause );
    }

    public ConnectionException( final String message )
    {
        super( message );
    }
}
