package t3.utils.connman.h;

import t3.utils.connman.ConnectionManager;

/**
 * Gives the program's connection manager to code that connects and disconnects in the background.
 */
public final class ConnectionManagerHolder
{
    private ConnectionManagerHolder( )
    {
    }

    public static ConnectionManager getInstance( )
    {
        return ConnectionManager.getInstance();
    }
}
