package t3.utils.connman;

/**
 * An element of a connection's path in the connection tree: the root, a group or the connection.
 */
public interface NamedItem
{
    String getName( );

    /**
     * True only for the root element of a path.
     */
    boolean isRoot( );
}
