package t3.utils.connman;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * A group (folder) of connections; groups nest under a root group.
 */
public class ConnectionGroup implements NamedItem
{
    private final String name;
    private final ConnectionGroup parent;

    public ConnectionGroup( final String name, final ConnectionGroup parent )
    {
        this.name = name;
        this.parent = parent;
    }

    /**
     * The group of a "3t.group" value: URL-encoded group names from the top down, separated by
     * commas ("Prod,EU" is EU inside Prod). An empty value gives the root group.
     */
    public static ConnectionGroup parse( final String path )
    {
        // The walk starts at the root, and each name nests a new group in the one before, so the
        // deepest group is returned.
        ConnectionGroup group = new ConnectionGroup( "", null );
        for( final String name : path.split( "," ) )
        {
            // Empty parts (from "", ",," or a trailing comma) are skipped; an empty value thus
            // gives the root.
            if( !name.isEmpty() )
            {
                // Decoding after the split lets a name hold an encoded comma ("%2C").
                group = new ConnectionGroup( URLDecoder.decode( name, StandardCharsets.UTF_8 ), group );
            }
        }
        return group;
    }

    @Override
    public String getName( )
    {
        return name;
    }

    @Override
    public boolean isRoot( )
    {
        return parent == null;
    }

    public ConnectionGroup getParent( )
    {
        return parent;
    }
}
