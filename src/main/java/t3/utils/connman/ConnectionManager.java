package t3.utils.connman;

import com.mongodb.ConnectionString;
import com.mongodb.MongoClientSettings;
import com.mongodb.MongoCredential;
import com.mongodb.SubjectProvider;
import com.mongodb.connection.SocketStreamFactory;
import com.mongodb.connection.StreamFactoryFactory;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.security.auth.login.LoginContext;

import org.bson.Document;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.AppWindow;
import app.utils.AppPaths;
import app.utils.NamedThread;
import t3.utils.AppContext;
import t3.utils.connman.f.KerberosCallbackHandler;
import t3.utils.connman.f.KerberosConfiguration;
import t3.utils.gui.dialogs.ErrorDialogs;
import t3.utils.proxy.ProxiedSocketFactory;

/**
 * Opens and closes connections from the connection profiles, and keeps the open ones. One
 * instance serves the program; it closes every open connection when the program exits.
 */
public class ConnectionManager
{
    private static final String CONNECTIONS_FILE = "connections.json";
    private static final String KERBEROS_LOGIN = "MongoDB";

    private static ConnectionManager instance;

    private final ConnectionStore connectionStore;
    private final CredentialStore credentialStore;
    private final List<Connection2> connections = new CopyOnWriteArrayList<>();
    private final ExecutorService connectExecutor = Executors.newCachedThreadPool( task -> {
        final var thread = new NamedThread( task, "ConnectionManager connect thread" );
        thread.setDaemon( true );
        return thread;
    } );

    ConnectionManager( final ConnectionStore connectionStore, final CredentialStore credentialStore )
    {
        this.connectionStore = connectionStore;
        this.credentialStore = credentialStore;
    }

    public static synchronized ConnectionManager getInstance( )
    {
        if( instance == null )
        {
            instance = new ConnectionManager( new ConnectionStore( AppPaths.getDataDirectory().resolve( CONNECTIONS_FILE ) ),
                CredentialStore.getInstance() );
            AppContext.addShutdownHook( instance::closeAll );
        }
        return instance;
    }

    /**
     * The connection profiles on disk.
     */
    public ConnectionStore getConnectionStore( )
    {
        return connectionStore;
    }

    public CredentialStore getCredentialStore( )
    {
        return credentialStore;
    }

    /**
     * The open connections.
     */
    public List<Connection2> getConnections( )
    {
        return new ArrayList<>( connections );
    }

    /**
     * The profiles connected before, most recent first.
     */
    public List<ConnectionId> getRecentConnections( )
    {
        return connectionStore.getAll().stream()
            .filter( profile -> profile.getLastConnected() > 0 )
            .sorted( Comparator.comparingLong( ConnectionId::getLastConnected ).reversed() )
            .toList();
    }

    /**
     * Opens a connection for the profile and checks that the server answers. The password is the
     * profile's own (typed or imported in this session), else the saved one.
     */
    public Connection2 connect( final ConnectionId profile ) throws ConnectionException
    {
        final String password = profile.getPassword() != null
            ? profile.getPassword() : credentialStore.getPassword( profile.getId() );
        final Connection2 connection;
        try
        {
            connection = new Connection2( profile, createSettings( profile, password ) );
        } catch( final RuntimeException e )
        {
            throw new ConnectionException( "Invalid connection settings for " + profile.getName() + ": " + e.getMessage(), e );
        }

        try
        {
            connection.getDatabase( "admin" ).runCommand( new Document( "ping", 1 ) );
        } catch( final RuntimeException e )
        {
            connection.close();
            throw new ConnectionException( "Cannot connect to " + profile.getName() + ": " + e.getMessage(), e );
        }

        connections.add( connection );
        final ConnectionId stored = connectionStore.find( profile.getId() );
        if( stored != null )
        {
            stored.setLastConnected( System.currentTimeMillis() );
            connectionStore.save( stored );
        }
        Logger.info( "Connected to {}", profile.getName() );
        return connection;
    }

    /**
     * Connects like {@link #connect(ConnectionId)}; a failure goes to the outcome and gives null.
     */
    public Connection2 connect( final ConnectionId profile, final ConnectionOutcome outcome )
    {
        try
        {
            return connect( profile );
        } catch( final ConnectionException e )
        {
            outcome.setException( e );
            return null;
        }
    }

    /**
     * Connects in the background. The listener hears the progress and the error; the future then
     * completes with null.
     */
    public CompletableFuture<Connection2> execute( final ConnectionId profile, final ConnectionOperation operation,
                                                   final ConnectionEventListener listener )
    {
        return CompletableFuture.supplyAsync( () -> {
            Logger.debug( "{} {}", operation, profile.getName() );
            listener.onStatus( "Connecting to " + profile.getName() + "..." );
            try
            {
                return connect( profile );
            } catch( final ConnectionException e )
            {
                listener.onError( e.getMessage(), false, e, true );
                return null;
            }
        }, connectExecutor );
    }

    /**
     * The open connection of the profile with this id; when there is none and connectIfNeeded is
     * set, the profile is connected. Null when the id is null, unknown, not open (without
     * connectIfNeeded) or the connect fails.
     */
    public Connection2 getConnection( final UUID id, final boolean connectIfNeeded )
    {
        if( id == null )
        {
            return null;
        }
        for( final Connection2 connection : connections )
        {
            if( connection.getConnectionInfo().getId().equals( id ) && connection.isConnected() )
            {
                return connection;
            }
        }
        final ConnectionId profile = connectionStore.find( id );
        if( !connectIfNeeded || profile == null )
        {
            return null;
        }
        try
        {
            return connect( profile );
        } catch( final ConnectionException e )
        {
            Logger.error( e, "Cannot connect to " + profile.getName() );
            return null;
        }
    }

    /**
     * Connects the profile in the background (from the connection manager or a recent connection)
     * and adds the connection to the main window. With saveCredentials the profile's password of
     * this session is saved. A failure is shown to the user.
     */
    public CompletableFuture<Connection2> openConnection( final ConnectionId profile, final boolean saveCredentials,
                                                          final ConnectionOperation operation )
    {
        if( saveCredentials && profile.getPassword() != null )
        {
            credentialStore.setPassword( profile.getId(), profile.getPassword() );
        }
        return CompletableFuture.supplyAsync( () -> {
            Logger.debug( "{} {}", operation, profile.getName() );
            try
            {
                final Connection2 connection = connect( profile );
                final AppWindow window = AppWindow.getInstance();
                if( window != null )
                {
                    window.getConnections().add( connection );
                    Display.getDefault().asyncExec( window::refresh );
                }
                return connection;
            } catch( final ConnectionException e )
            {
                Logger.error( e );
                final AppWindow window = AppWindow.getInstance();
                if( window != null )
                {
                    Display.getDefault().asyncExec( () -> ErrorDialogs.showError( window.getShell(), "Error Connecting", e ) );
                }
                return null;
            }
        }, connectExecutor );
    }

    /**
     * Lets the user pick a profile in the connection manager and connects it. With openInWindow
     * the connection is also added to the main window. Null when the user cancels or the connect
     * fails (the error is shown).
     */
    public Connection2 selectConnection( final boolean openInWindow )
    {
        final Shell shell = AppWindow.getInstance().getShell();
        final var dialog = new ConnectionManagerDialog( shell, this, true );
        final ConnectionId profile = dialog.open() == ConnectionManagerDialog.CONNECT_ID ? dialog.getSelectedProfile() : null;
        if( profile == null )
        {
            return null;
        }
        try
        {
            final Connection2 connection = connect( profile );
            if( openInWindow )
            {
                AppWindow.getInstance().getConnections().add( connection );
                AppWindow.getInstance().refresh();
            }
            return connection;
        } catch( final ConnectionException e )
        {
            ErrorDialogs.showError( shell, "Error Connecting", e );
            return null;
        }
    }

    public void disconnect( final Connection2 connection )
    {
        closeConnection( connection );
    }

    /**
     * Closes the connection and forgets it; errors while closing are only logged.
     */
    public void closeConnection( final Connection2 connection )
    {
        connections.remove( connection );
        try
        {
            connection.close();
            Logger.debug( "Closed the connection to {}", connection.getName() );
        } catch( final RuntimeException e )
        {
            Logger.warn( e, "Error closing the connection to " + connection.getName() );
        }
    }

    /**
     * Closes every open connection (on exit).
     */
    public void closeAll( )
    {
        for( final Connection2 connection : connections )
        {
            closeConnection( connection );
        }
    }

    private static MongoClientSettings createSettings( final ConnectionId profile, final String password )
    {
        final ConnectionId target = profile.copy();
        // A Kerberos password goes to the JAAS login, not into the URI.
        final boolean kerberos = profile.getMechanism() == AuthMechanism.KERBEROS;
        target.setPassword( kerberos ? null : password );
        final var connectionString = new ConnectionString( UriParser.getBaseUri( target.toUri( true ) ) );
        final var builder = MongoClientSettings.builder().applyConnectionString( connectionString );

        if( kerberos )
        {
            KerberosCallbackHandler.setUsername( profile.getPrincipal() );
            KerberosCallbackHandler.setPassword( password == null ? null : password.toCharArray() );
            final SubjectProvider subjectProvider = ( ) -> {
                final var login = new LoginContext( KERBEROS_LOGIN, null, new KerberosCallbackHandler(), new KerberosConfiguration() );
                login.login();
                return login.getSubject();
            };
            final MongoCredential credential = connectionString.getCredential()
                .withMechanismProperty( MongoCredential.JAVA_SUBJECT_PROVIDER_KEY, subjectProvider );
            builder.credential( credential );
        }

        final var proxyParameters = profile.getProxyParameters();
        if( proxyParameters.toProxy().type() != Proxy.Type.DIRECT )
        {
            final StreamFactoryFactory streams = ( socketSettings, sslSettings ) ->
                new SocketStreamFactory( socketSettings, sslSettings, new ProxiedSocketFactory( proxyParameters ) );
            builder.streamFactoryFactory( streams );
        }
        return builder.build();
    }
}
