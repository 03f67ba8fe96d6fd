package t3.utils.connman;

/**
 * The outcome of a connect: successful until an exception is set.
 */
public class ConnectionOutcome
{
    private Throwable exception;

    public void setException( final Throwable exception )
    {
        this.exception = exception;
    }

    public boolean isSuccessful( )
    {
        // Successful until an exception is set; setting null makes it successful again.
        return exception == null;
    }

    public Throwable getException( )
    {
        return exception;
    }
}
