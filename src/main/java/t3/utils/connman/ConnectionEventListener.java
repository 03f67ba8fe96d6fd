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
        // By default a connect is never cancelled, and the step callbacks below do nothing, so a
        // listener overrides only what it shows.
        return false;
    }

    /** A step of a longer task begins (e.g. fetching a table's columns). */
    default void begin( final String step )
    {
    }

    /** The step that began last has succeeded. */
    default void succeed( )
    {
    }

    /** The step that began last has failed; the task goes on with the next. */
    default void fail( )
    {
    }

    /** The task has done all its steps. */
    default void complete( )
    {
    }
}
