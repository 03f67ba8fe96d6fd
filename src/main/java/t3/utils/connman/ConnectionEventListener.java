package t3.utils.connman;

/**
 * Hears what happens while a connection is opened and used.
 */
public interface ConnectionEventListener
{
    String getName( );

    void onStatus( String message );

    void onDisconnect( );

    /**
     * @param isAppFatal        the program cannot go on
     * @param isConnectionFatal the connection is lost
     */
    void onError( String message, boolean isAppFatal, Throwable cause, boolean isConnectionFatal );

    /**
     * True once the user has cancelled the connect this listener follows.
     */
    default boolean isCancelled( )
    {
        return false;
    }
}
