package t3.utils.connman;

/**
 * Why a connection is opened: from the connection manager, or from a recent connection (the
 * toolbar drop-down or the welcome tab).
 */
public enum ConnectionOperation
{
    /**
     * Used by the connection manager's Connect button and double-click.
     */
    CONNECT,
    RECENT_CONNECTION,
    RECENT_CONNECTION_WELCOME_TAB
}
