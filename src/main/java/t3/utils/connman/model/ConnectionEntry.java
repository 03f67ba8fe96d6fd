package t3.utils.connman.model;

/**
 * A connection entry held by {@link app.utils.ConnectionTriple}; nothing is read from it there.
 */
public class ConnectionEntry
{
}
