package t3.utils.connman.h;

import java.util.Optional;

import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionId;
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

    /**
     * The read preference mode (e.g. "primary") the open connection of the profile reads with;
     * empty when the profile has no open connection.
     */
    public static Optional<String> getReadPreference( final ConnectionId profile )
    {
        // The first open connection of the profile wins; a profile whose connections are all
        // closed gives empty.
        for( final Connection2 connection : getInstance().getConnections() )
        {
            // Profiles match by id, so a different ConnectionId object with the same id still
            // finds the connection.
            if( connection.getConnectionId().getId().equals( profile.getId() ) && connection.isConnected() )
            {
                return Optional.of( connection.getDatabase( "admin" ).getReadPreference().getName() );
            }
        }
        return Optional.empty();
    }
}
