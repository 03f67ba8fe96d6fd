package t3.utils.connman;

import com.google.gson.Gson;
import com.mongodb.ConnectionString;
import com.mongodb.MongoCredential;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import t3.utils.connman.model.ProxyAddressModel;
import t3.utils.proxy.ConnectionProxyParameters;
import t3.utils.proxy.ProxyProtocol;
import t3.utils.proxy.ProxyType;

/**
 * A connection profile: where and how to connect to a MongoDB deployment. Profiles are kept on disk
 * by {@link ConnectionStore}; the password is not part of the profile (see {@link CredentialStore})
 * and is only held here for the current session.
 */
public class ConnectionId
{
    private static final Gson GSON = new Gson();

    private static final String CONNECTION_NAME_KEY = "3t.connection.name";
    private static final String URI_VERSION_KEY = "3t.uriVersion";
    private static final int URI_VERSION = 1;

    /**
     * A new profile gets a random id; equals and hashCode use only the id.
     */
    private UUID id = UUID.randomUUID();
    /**
     * Gson skips transient fields, so parentId and password are never written to disk, and copy()
     * sets them by hand.
     */
    private transient UUID parentId;
    private String name = "";
    private ClusterType clusterType = ClusterType.DEFAULT;
    private ConnectionScheme scheme = ConnectionScheme.DEFAULT;
    /** "host:port" entries; a DNS seedlist has one host name without port. */
    private List<String> servers = new ArrayList<>();
    private String replicaSetName = "";
    private AuthMechanism mechanism = AuthMechanism.NONE;
    private String userName = "";
    private String authDatabase = "";
    private boolean ssl;
    private boolean ssh;
    private String sshAddress = "";
    private int sshPort = 22;
    private String sshUser = "";
    private boolean readOnly;
    /**
     * The enums are stored by name and read back through fromString in getEnableState and
     * getProxyParameters.
     */
    private String dataEditMode = EnableMode.GLOBAL_DEFAULT.toString();
    private String dataEditFlags = ExtendedEnableMode.NONE.toString();
    private String proxyType = ProxyType.DEFAULT.toString();
    private String proxyProtocol = ProxyProtocol.NONE.toString();
    private String proxyHost = "";
    private int proxyPort;
    private long lastConnected;
    private transient String password;

    public UUID getId( )
    {
        return id;
    }

    public UUID getUuid( )
    {
        return id;
    }

    public void setId( final UUID id )
    {
        this.id = id;
    }

    /**
     * The profile a replica-member profile was made from (see {@link #forAddress}); null otherwise.
     */
    public UUID getParentId( )
    {
        return parentId;
    }

    public void setParentId( final UUID parentId )
    {
        this.parentId = parentId;
    }

    public String getName( )
    {
        return name;
    }

    public void setName( final String name )
    {
        this.name = name;
    }

    public ClusterType getClusterType( )
    {
        return clusterType;
    }

    public void setClusterType( final ClusterType clusterType )
    {
        this.clusterType = clusterType;
    }

    public ConnectionScheme getScheme( )
    {
        return scheme;
    }

    public void setScheme( final ConnectionScheme scheme )
    {
        this.scheme = scheme;
    }

    public List<String> getServers( )
    {
        return servers;
    }

    public void setServers( final List<String> servers )
    {
        // The list is copied, so the caller's list and this profile's list don't change each
        // other.
        this.servers = new ArrayList<>( servers );
    }

    /**
     * The servers as one text, e.g. "db1:27017,db2:27017".
     */
    public String getServer( )
    {
        // An empty list gives "".
        return String.join( ",", servers );
    }

    public String getReplicaSetName( )
    {
        return replicaSetName;
    }

    public void setReplicaSetName( final String replicaSetName )
    {
        this.replicaSetName = replicaSetName;
    }

    public AuthMechanism getMechanism( )
    {
        return mechanism;
    }

    public AuthMechanism getAuthMechanism( )
    {
        return mechanism;
    }

    public void setMechanism( final AuthMechanism mechanism )
    {
        this.mechanism = mechanism;
    }

    public String getUserName( )
    {
        return userName;
    }

    public void setUserName( final String userName )
    {
        this.userName = userName;
    }

    public boolean hasUser( )
    {
        // The same test decides whether toUri writes the user into the URI.
        return mechanism != AuthMechanism.NONE && !userName.isEmpty();
    }

    /**
     * Who authenticates: the user name (an X.509 subject, a Kerberos principal, ...).
     */
    public String getPrincipal( )
    {
        return userName;
    }

    public String getAuthDatabase( )
    {
        return authDatabase;
    }

    public void setAuthDatabase( final String authDatabase )
    {
        this.authDatabase = authDatabase;
    }

    public boolean isSsl( )
    {
        return ssl;
    }

    public void setSsl( final boolean ssl )
    {
        this.ssl = ssl;
    }

    public boolean isSsh( )
    {
        return ssh;
    }

    /**
     * Same as {@link #isSsh()}: whether the connection goes through an SSH tunnel.
     */
    public boolean usesSshTunnel( )
    {
        return ssh;
    }

    /**
     * The host of the SSH tunnel.
     */
    public String getSshHost( )
    {
        return sshAddress;
    }

    public int getSshPort( )
    {
        return sshPort;
    }

    public String getSshUser( )
    {
        return sshUser;
    }

    public boolean isReadOnly( )
    {
        return readOnly;
    }

    public void setReadOnly( final boolean readOnly )
    {
        this.readOnly = readOnly;
    }

    /**
     * The data-edit mode of this connection, as a fresh state whose initial values are the stored
     * ones.
     */
    public EnableState getEnableState( )
    {
        // The second argument is the deletion flag and the third the update flag;
        // ALWAYS_ENABLED_FOR_UPDATE_AND_DELETION sets both.
        final var flags = ExtendedEnableMode.fromString( dataEditFlags );
        return new EnableState( EnableMode.fromString( dataEditMode ),
            flags == ExtendedEnableMode.ALWAYS_ENABLED_FOR_DELETION
                || flags == ExtendedEnableMode.ALWAYS_ENABLED_FOR_UPDATE_AND_DELETION,
            flags == ExtendedEnableMode.ALWAYS_ENABLED_FOR_UPDATE
                || flags == ExtendedEnableMode.ALWAYS_ENABLED_FOR_UPDATE_AND_DELETION );
    }

    public void setEnableState( final EnableState state )
    {
        dataEditMode = state.getMode().toString();
        dataEditFlags = state.getFlags().toString();
    }

    public ConnectionProxyParameters getProxyParameters( )
    {
        return ConnectionProxyParameters.create( ProxyType.fromString( proxyType ), ProxyProtocol.fromString( proxyProtocol ),
            proxyHost, proxyPort );
    }

    public void setProxyParameters( final ConnectionProxyParameters parameters )
    {
        proxyType = parameters.getType().toString();
        proxyProtocol = parameters.getProtocol().toString();
        proxyHost = parameters.getHost();
        proxyPort = parameters.getPort();
    }

    /**
     * When the profile was last connected (milliseconds since the epoch), 0 if never.
     */
    public long getLastConnected( )
    {
        return lastConnected;
    }

    public void setLastConnected( final long lastConnected )
    {
        this.lastConnected = lastConnected;
    }

    /**
     * The password typed or imported in this session; null when none.
     */
    public String getPassword( )
    {
        return password;
    }

    public void setPassword( final String password )
    {
        this.password = password;
    }

    /**
     * A copy of this profile that connects straight to one member (host and port) of its
     * deployment. The copy has a new id and this profile as parent.
     */
    public ConnectionId forAddress( final ProxyAddressModel address )
    {
        final ConnectionId member = copy();
        // copy() keeps the id, so without a new one the member would equal this profile.
        member.id = UUID.randomUUID();
        member.parentId = id;
        // For example, "Prod (db1:27017)".
        member.name = name + " (" + address.getHost() + ":" + address.getPort() + ")";
        member.clusterType = ClusterType.STANDALONE;
        member.scheme = ConnectionScheme.STANDARD;
        // Wrapped in an ArrayList because List.of is immutable and getServers hands out the live
        // list.
        member.servers = new ArrayList<>( List.of( address.getHost() + ":" + address.getPort() ) );
        member.replicaSetName = "";
        return member;
    }

    /**
     * A deep copy with the same id (the password of this session included).
     */
    public ConnectionId copy( )
    {
        // The JSON round trip deep-copies every field Gson writes; the transient ones are set
        // afterwards.
        final ConnectionId copy = GSON.fromJson( GSON.toJson( this ), ConnectionId.class );
        copy.parentId = parentId;
        copy.password = password;
        return copy;
    }

    /**
     * Reads a MongoDB URI ("mongodb://" or "mongodb+srv://") into a new profile. The extension
     * "3t.connection.name" gives the name, else the server list does. A "+srv" URI gives a DNS
     * seedlist, a "replicaSet" option a replica set, several hosts a sharded cluster.
     *
     * @throws IllegalArgumentException when the text is no valid MongoDB URI
     */
    public static ConnectionId fromUri( final String uri )
    {
        // The "3t." extensions are read from the full text, and the driver only gets the base URI.
        final var extensions = UriParser.parseExtensions( uri );
        final var connectionString = new ConnectionString( UriParser.getBaseUri( uri ) );
        final var profile = new ConnectionId();

        // For a "+srv" URI this is the one seedlist host name, without a port.
        profile.servers = new ArrayList<>( connectionString.getHosts() );
        // SRV wins over a replica set name, and a replica set name wins over several hosts; one
        // plain host keeps the default cluster type.
        if( connectionString.isSrvProtocol() )
        {
            profile.scheme = ConnectionScheme.SRV;
            profile.clusterType = ClusterType.DNS_SEEDLIST;
        } else if( connectionString.getRequiredReplicaSetName() != null )
        {
            profile.clusterType = ClusterType.REPLICA_SET;
        } else if( profile.servers.size() > 1 )
        {
            profile.clusterType = ClusterType.SHARDED_CLUSTER;
        }
        // The name is kept for any URI that has one, though toUri writes it back only for the
        // replica-set type.
        if( connectionString.getRequiredReplicaSetName() != null )
        {
            profile.replicaSetName = connectionString.getRequiredReplicaSetName();
        }

        final MongoCredential credential = connectionString.getCredential();
        if( credential != null )
        {
            // The user name can be null, e.g. for MONGODB-X509 without a user; it is kept as "".
            profile.userName = Objects.requireNonNullElse( credential.getUserName(), "" );
            profile.mechanism = AuthMechanism.fromMechanismName( credential.getMechanism(), credential.getUserName() != null );
            if( credential.getPassword() != null )
            {
                profile.password = new String( credential.getPassword() );
            }
            // The driver fills in a source even without authSource, so only an explicit one is
            // stored in the profile.
            if( connectionString.getConnectionString().contains( "authSource=" ) )
            {
                profile.authDatabase = credential.getSource();
            }
        }
        // getSslEnabled is null when the URI sets no TLS option, and that counts as off.
        profile.ssl = Boolean.TRUE.equals( connectionString.getSslEnabled() );

        final var name = UriParser.getExtension( extensions, CONNECTION_NAME_KEY );
        // Without the extension, the name is the server list, e.g. "db1:27017,db2:27017".
        profile.name = name.isEmpty() ? profile.getServer() : URLDecoder.decode( name, StandardCharsets.UTF_8 );
        return profile;
    }

    /**
     * The MongoDB URI of this profile, with the name as extension "3t.connection.name".
     *
     * @param includePassword whether the password of this session goes into the URI
     */
    public String toUri( final boolean includePassword )
    {
        // Either the cluster type or the scheme alone is enough for "+srv".
        final var uri = new StringBuilder( clusterType.isDNSSeedlist() || scheme.isSRV() ? "mongodb+srv://" : "mongodb://" );

        if( mechanism != AuthMechanism.NONE && !userName.isEmpty() )
        {
            // Encoding keeps an '@', ':' or '/' in the user name or password from splitting the
            // URI.
            uri.append( URLEncoder.encode( userName, StandardCharsets.UTF_8 ) );
            if( includePassword && password != null )
            {
                uri.append( ':' ).append( URLEncoder.encode( password, StandardCharsets.UTF_8 ) );
            }
            uri.append( '@' );
        }
        uri.append( getServer() ).append( '/' );

        final List<String> options = new ArrayList<>();
        if( clusterType.isReplicaSet() && !replicaSetName.isEmpty() )
        {
            options.add( "replicaSet=" + URLEncoder.encode( replicaSetName, StandardCharsets.UTF_8 ) );
        }
        if( mechanism.getMechanismName() != null )
        {
            options.add( "authMechanism=" + mechanism.getMechanismName() );
        }
        if( mechanism != AuthMechanism.NONE && !authDatabase.isEmpty() )
        {
            options.add( "authSource=" + URLEncoder.encode( authDatabase, StandardCharsets.UTF_8 ) );
        }
        if( ssl )
        {
            options.add( "tls=true" );
        }
        options.add( URI_VERSION_KEY + "=" + URI_VERSION );
        if( !name.isEmpty() )
        {
            options.add( CONNECTION_NAME_KEY + "=" + URLEncoder.encode( name, StandardCharsets.UTF_8 ) );
        }
        return uri.append( '?' ).append( String.join( "&", options ) ).toString();
    }

    @Override
    public boolean equals( final Object o )
    {
        // Profiles are the same when their ids are, whatever else differs, so a copy equals its
        // original.
        return o instanceof ConnectionId && id.equals( ( (ConnectionId) o ).id );
    }

    @Override
    public int hashCode( )
    {
        return id.hashCode();
    }

    @Override
    public String toString( )
    {
        return name;
    }
}
