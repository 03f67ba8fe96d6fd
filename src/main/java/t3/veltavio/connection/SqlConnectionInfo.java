/*
 * Holds the settings of one SQL connection as mutable fields with getters and setters, and is
 * itself the leaf NamedItem of the connection tree under its ConnectionGroup. The three secrets
 * are not kept in clear: each of their setters runs the given chars through SqlPassword.encrypt
 * and can wipe the caller's array afterwards. The address list is a final list that setAddress
 * empties and refills with one entry. describe reads the first address, and getPathElements
 * follows the group chain to place the connection.
 */
package t3.veltavio.connection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import t3.utils.am.SshAuthMode;
import t3.utils.connman.ConnectionGroup;
import t3.utils.connman.NamedItem;
import t3.utils.connman.model.ProxyAddressModel;
import t3.veltavio.SqlFormat;

/**
 * The settings of an SQL database connection: database kind, address, credentials (passwords kept
 * encrypted), Oracle and SQL Server options, an optional SSH tunnel, and the group it is kept in.
 */
public class SqlConnectionInfo implements NamedItem
{
    private String name = "";
    /**
     * No format until setFormat is called; the other fields start empty or at a default.
     */
    private SqlFormat format = null;
    private String userName = "";
    private String database = "";
    private String oracleDatabaseName = "";
    /**
     * DEFAULT adds no role property when an Oracle connection opens; the other roles pass their
     * display string to the driver.
     */
    private OracleRole oracleRole = OracleRole.DEFAULT;
    /**
     * The drivers' property builders add this map last, so an entry here overrides a property they
     * set themselves under the same key.
     */
    private Map<String, String> customProperties = new HashMap<>();
    /**
     * Handed to the SQL Server driver as the string "true" or "false".
     */
    private boolean trustServerCertificate;
    private boolean sshEnabled;
    private String sshAddress = "";
    /**
     * 22 is the standard SSH port.
     */
    private int sshPort = 22;
    private SshAuthMode sshAuthMode = SshAuthMode.PASSWORD;
    private String sshUser = "";
    private String sshPrivateKeyPath = "";
    private boolean sshUsePassphrase = true;
    /**
     * An empty array gives an SqlPassword with no ciphertext, so hasValue is false and
     * getDecrypted gives "" until a password is set.
     */
    private SqlPassword password = SqlPassword.encrypt( new char[ 0 ] );
    private SqlPassword sshPassword = SqlPassword.encrypt( new char[ 0 ] );
    private SqlPassword sshPassphrase = SqlPassword.encrypt( new char[ 0 ] );
    /**
     * Final and only changed in place, so getAddresses always hands out this same list.
     */
    private final List<ProxyAddressModel> addresses = new ArrayList<>();
    private ConnectionGroup group = ConnectionGroup.parse( "" );

    public String getName( )
    {
        return name;
    }

    public void setName( final String name )
    {
        this.name = name;
    }

    public SqlFormat getFormat( )
    {
        return format;
    }

    public void setFormat( final SqlFormat format )
    {
        this.format = format;
    }

    public String getUserName( )
    {
        return userName;
    }

    public void setUserName( final String userName )
    {
        this.userName = userName;
    }

    public String getDatabase( )
    {
        return database;
    }

    public void setDatabase( final String database )
    {
        this.database = database;
    }

    public String getOracleDatabaseName( )
    {
        return oracleDatabaseName;
    }

    public void setOracleDatabaseName( final String oracleDatabaseName )
    {
        this.oracleDatabaseName = oracleDatabaseName;
    }

    public OracleRole getOracleRole( )
    {
        return oracleRole;
    }

    public void setOracleRole( final OracleRole oracleRole )
    {
        this.oracleRole = oracleRole;
    }

    public Map<String, String> getCustomProperties( )
    {
        return customProperties;
    }

    public void setCustomProperties( final Map<String, String> customProperties )
    {
        // Keeps the caller's map itself; later changes to that map show up in these settings.
        this.customProperties = customProperties;
    }

    public boolean isTrustServerCertificate( )
    {
        return trustServerCertificate;
    }

    public void setTrustServerCertificate( final boolean trustServerCertificate )
    {
        this.trustServerCertificate = trustServerCertificate;
    }

    public boolean isSshEnabled( )
    {
        return sshEnabled;
    }

    public void setSshEnabled( final boolean sshEnabled )
    {
        this.sshEnabled = sshEnabled;
    }

    public String getSshAddress( )
    {
        return sshAddress;
    }

    public void setSshAddress( final String sshAddress )
    {
        this.sshAddress = sshAddress;
    }

    public int getSshPort( )
    {
        return sshPort;
    }

    public void setSshPort( final int sshPort )
    {
        this.sshPort = sshPort;
    }

    public SshAuthMode getSshAuthMode( )
    {
        return sshAuthMode;
    }

    public void setSshAuthMode( final SshAuthMode sshAuthMode )
    {
        this.sshAuthMode = sshAuthMode;
    }

    public String getSshUser( )
    {
        return sshUser;
    }

    public void setSshUser( final String sshUser )
    {
        this.sshUser = sshUser;
    }

    public String getSshPrivateKeyPath( )
    {
        return sshPrivateKeyPath;
    }

    public void setSshPrivateKeyPath( final String sshPrivateKeyPath )
    {
        this.sshPrivateKeyPath = sshPrivateKeyPath;
    }

    public boolean isSshUsePassphrase( )
    {
        return sshUsePassphrase;
    }

    public void setSshUsePassphrase( final boolean sshUsePassphrase )
    {
        this.sshUsePassphrase = sshUsePassphrase;
    }

    public SqlPassword getPassword( )
    {
        return password;
    }

    /**
     * Keeps the password encrypted; with wipe the given array is overwritten afterwards.
     */
    public void setPassword( final char[] password, final boolean wipe )
    {
        this.password = SqlPassword.encrypt( password );
        // Wiping comes after encrypt has read the chars; wiping first would store a run of NUL
        // chars. Without wipe the caller keeps the array as it was.
        if( wipe )
        {
            Arrays.fill( password, '\0' );
        }
    }

    public SqlPassword getSshPassword( )
    {
        return sshPassword;
    }

    /**
     * Keeps the password encrypted; with wipe the given array is overwritten afterwards.
     */
    public void setSshPassword( final char[] sshPassword, final boolean wipe )
    {
        this.sshPassword = SqlPassword.encrypt( sshPassword );
        // Same order as setPassword: encrypt, then wipe.
        if( wipe )
        {
            Arrays.fill( sshPassword, '\0' );
        }
    }

    public SqlPassword getSshPassphrase( )
    {
        return sshPassphrase;
    }

    /**
     * Keeps the password encrypted; with wipe the given array is overwritten afterwards.
     */
    public void setSshPassphrase( final char[] sshPassphrase, final boolean wipe )
    {
        this.sshPassphrase = SqlPassword.encrypt( sshPassphrase );
        // Same order as setPassword: encrypt, then wipe.
        if( wipe )
        {
            Arrays.fill( sshPassphrase, '\0' );
        }
    }

    /**
     * Replaces the addresses by this one.
     */
    public void setAddress( final String host, final int port )
    {
        final ProxyAddressModel address = new ProxyAddressModel();
        address.setHost( host );
        address.setPort( port );
        // Clearing drops every earlier address, so after this call the list has exactly one entry;
        // the dialog's Server and Port fields rely on this and pass the other half back in.
        addresses.clear();
        addresses.add( address );
    }

    public List<ProxyAddressModel> getAddresses( )
    {
        // The live list: adding to it changes these settings, but describe shows only the first
        // entry.
        return addresses;
    }

    public ConnectionGroup getGroup( )
    {
        return group;
    }

    public void setGroup( final ConnectionGroup group )
    {
        this.group = group;
    }

    /**
     * The path of this connection in the connection tree: the root group, the groups down to this
     * connection's group, and this connection last.
     *
     * @param exportPath unused: the groups themselves give the path
     */
    public List<NamedItem> getPathElements( final Function<ConnectionGroup, String> exportPath )
    {
        final List<NamedItem> elements = new ArrayList<>();
        // Walks up from this connection's group and inserts each group at the front, so the root
        // ends first. For C under B under root A: [C], then [B, C], then [A, B, C], then this is
        // appended.
        for( ConnectionGroup g = group; g != null; g = g.getParent() )
        {
            elements.add( 0, g );
        }
        elements.add( this );
        return elements;
    }

    /**
     * The connection's name; with the address, also "(host:port/database)".
     */
    public String describe( final boolean withAddress )
    {
        // Falls back to the bare name when there is no address. Example: name "prod", host db1,
        // port 5432, database sales gives "prod (db1:5432/sales)".
        if( !withAddress || addresses.isEmpty() )
        {
            return name;
        }
        final ProxyAddressModel address = addresses.get( 0 );
        return name + " (" + address.getHost() + ":" + address.getPort() + "/" + database + ")";
    }

    @Override
    public boolean isRoot( )
    {
        // A connection is a leaf; only groups can be the root.
        return false;
    }
}
