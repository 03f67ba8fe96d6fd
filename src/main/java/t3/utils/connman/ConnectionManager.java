package t3.utils.connman;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.mongodb.ConnectionString;
import com.mongodb.MongoClientSettings;
import com.mongodb.MongoCredential;
import com.mongodb.SubjectProvider;
import com.mongodb.connection.SocketStreamFactory;
import com.mongodb.connection.StreamFactoryFactory;

import java.net.Proxy;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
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
import t3.utils.connman.model.ProxyAddressModel;
import t3.utils.features.SupportedFeature;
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
    /** Whose credentials KerberosCallbackHandler holds; guarded by KerberosCallbackHandler.class. */
    private static String kerberosPrincipal;

    /**
     * Made lazily in getInstance, under the class lock.
     */
    private static ConnectionManager instance;

    private final ConnectionStore connectionStore;
    private final CredentialStore credentialStore;
    /**
     * Connect threads add to the list while other threads iterate and remove; copy-on-write keeps
     * iteration free of ConcurrentModificationException.
     */
    private final List<Connection2> connections = new CopyOnWriteArrayList<>();
    /**
     * Each concurrent connect gets its own thread. The threads are daemons, so a hanging connect
     * does not keep the program from exiting.
     */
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

    /**
     * The saved profile with this id, or null.
     */
    public ConnectionId find( final UUID id )
    {
        return connectionStore.find( id );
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
        // A snapshot: changing it does not open or close anything.
        return new ArrayList<>( connections );
    }

    /**
     * The profiles connected before, most recent first.
     */
    public List<ConnectionId> getRecentConnections( )
    {
        // Profiles never connected (0) are left out.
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
        // The session password wins over the saved one; with neither, the connect goes on without
        // a password.
        final String password = profile.getPassword() != null
            ? profile.getPassword() : credentialStore.getPassword( profile.getId() );
        final Connection2 connection;
        try
        {
            // Bad settings (e.g. an invalid URI made from the profile) arrive as
            // RuntimeExceptions; callers only ever see ConnectionException.
            connection = new Connection2( profile, createSettings( profile, password ) );
        } catch( final RuntimeException e )
        {
            throw new ConnectionException( "Invalid connection settings for " + profile.getName() + ": " + e.getMessage(), e );
        }

        try
        {
            // Creating the connection does not prove the server answers, so a ping is sent, and a
            // failure closes the half-made connection.
            connection.getDatabase( "admin" ).runCommand( new Document( "ping", 1 ) );
        } catch( final RuntimeException e )
        {
            connection.close();
            throw new ConnectionException( "Cannot connect to " + profile.getName() + ": " + e.getMessage(), e );
        }

        // Only connections whose ping succeeded are kept in the list.
        connections.add( connection );
        // The time goes into the stored profile, not the one passed in, so unsaved profiles (e.g.
        // a member made by forAddress) are not recorded.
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
        // Connection errors never fail this future: the listener gets the error as
        // connection-fatal but not program-fatal, and the future completes with null.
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
            // An entry that is no longer connected is passed over, and a new connect may follow;
            // the old entry stays in the list.
            if( connection.getConnectionInfo().getId().equals( id ) && connection.isConnected() )
            {
                return connection;
            }
        }
        final ConnectionId profile = connectionStore.find( id );
        // Only stored profiles can be connected here, since the profile is looked up by id.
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
        // The password is saved before the connect, so it is kept even when the connect fails.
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
                    // This runs on a connect thread, so the refresh and the error dialog are
                    // posted to the display thread.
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
        // The connect runs on the calling thread and blocks it until the ping answers or fails.
        final Shell shell = AppWindow.getInstance().getShell();
        final var dialog = new ConnectionManagerDialog( shell, this, true );
        // Any way of closing the dialog other than Connect gives no profile.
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
        // Removed first, so the connection leaves the list even when close throws.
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
        // The copy-on-write list lets closeConnection remove entries during this loop.
        for( final Connection2 connection : connections )
        {
            closeConnection( connection );
        }
    }

    /**
     * The features that can be asked of the open connections (see {@link #findSupported}).
     */
    public static final Set<SupportedFeature> supportedFeatures = EnumSet.noneOf( SupportedFeature.class );

    /**
     * Where a connect was asked for: the shell that shows its dialogs, and the profile.
     */
    public static class ConnectTarget
    {
        private final Shell shell;
        private ConnectionId connectionId;

        ConnectTarget( final Shell shell )
        {
            this.shell = shell;
        }

        public Shell getShell( )
        {
            return shell;
        }

        public ConnectionId getConnectionId( )
        {
            return connectionId;
        }

        public void setConnectionId( final ConnectionId connectionId )
        {
            this.connectionId = connectionId;
        }
    }

    /**
     * The stored profile with this id, or null.
     */
    public ConnectionId getIdFor( final UUID id )
    {
        return connectionStore.find( id );
    }

    /**
     * The repository of the connection profiles (the credential manager keeps SSH credentials there).
     */
    public ConnectionStore getInfoRepository( )
    {
        return connectionStore;
    }

    public ConnectTarget newTarget( final Shell shell )
    {
        return new ConnectTarget( shell );
    }

    /**
     * Connects the profile in the background; with a proxy address the member at that address is
     * connected instead. The future fails with the ConnectionException.
     */
    public ListenableFuture<Connection2> startConnect( final ConnectionId profile, final ConnectionOperation operation,
                                                       final ConnectTarget target, final ProxyAddressModel proxy )
    {
        return connectFuture( profile, operation, proxy );
    }

    public ListenableFuture<Connection2> connectFuture( final ConnectionId profile, final ConnectionOperation operation,
                                                        final ProxyAddressModel proxy )
    {
        // A ConnectionException fails this future (get throws an ExecutionException wrapping it).
        final ListenableFutureTask<Connection2> task = ListenableFutureTask.create( ( ) -> {
            Logger.debug( "{} {}", operation, profile.getName() );
            // A member profile has a new id that is not stored, so its connect time is not
            // recorded.
            return connect( proxy == null ? profile : profile.forAddress( proxy ) );
        } );
        connectExecutor.execute( task );
        return task;
    }

    /**
     * Connects the stored profile with this id in the background; a failure is shown over the
     * shell and the future then gives null.
     */
    public ListenableFuture<Connection2> connectFuture( final UUID id, final Shell shell, final ConnectionOperation operation )
    {
        final ConnectionId profile = connectionStore.find( id );
        if( profile == null )
        {
            // For an unknown id the result is null, not a future of null.
            return null;
        }
        final ListenableFutureTask<Connection2> task = ListenableFutureTask.create( ( ) -> {
            Logger.debug( "{} {}", operation, profile.getName() );
            try
            {
                return connect( profile );
            } catch( final ConnectionException e )
            {
                Display.getDefault().asyncExec( ( ) -> ErrorDialogs.showError( shell, "Error Connecting", e ) );
                return null;
            }
        } );
        connectExecutor.execute( task );
        return task;
    }

    /**
     * The profile to connect, with its saved password when it has none of this session; null
     * when it is not stored.
     */
    public ConnectionId resolveConnection( final ConnectionId profile, final Shell shell )
    {
        // A stored profile wins over the one passed in, so unsaved edits are not used; a profile
        // not in the store is returned as it is.
        final ConnectionId stored = profile.getId() != null ? connectionStore.find( profile.getId() ) : null;
        return stored != null ? stored : profile;
    }

    /**
     * Makes connections for {@link #create(ConnectionId, ConnectionEventListener, ProxyAddressModel)}.
     */
    public ConnectionManager getFactory( )
    {
        return this;
    }

    /**
     * Connects the profile, or with a proxy address the member at that address; the listener
     * hears the progress.
     */
    public Connection2 create( final ConnectionId profile, final ConnectionEventListener listener,
                               final ProxyAddressModel proxy ) throws ConnectionException
    {
        final ConnectionId target = proxy == null ? profile : profile.forAddress( proxy );
        listener.onStatus( "Connecting to " + target.getName() + "..." );
        return connect( target );
    }

    /**
     * Lets the user pick a profile in the connection manager. A profile that is open already
     * (findOpen knows it) gives that connection; else, with createIfNeeded, it is connected. Null
     * when the user cancels or the connect fails (the error is shown).
     */
    public Connection2 promptConnection( final Shell shell, final Function<UUID, Connection2> findOpen,
                                         final boolean validated, final ConnectionId selected, final boolean createIfNeeded )
    {
        final var dialog = new ConnectionManagerDialog( shell, this, true );
        final ConnectionId profile = dialog.open() == ConnectionManagerDialog.CONNECT_ID ? dialog.getSelectedProfile() : null;
        if( profile == null )
        {
            return null;
        }
        // The caller's findOpen decides what counts as open; without createIfNeeded, a profile
        // that isn't open gives null.
        final Connection2 open = findOpen.apply( profile.getId() );
        if( open != null || !createIfNeeded )
        {
            return open;
        }
        try
        {
            return connect( profile );
        } catch( final ConnectionException e )
        {
            ErrorDialogs.showError( shell, "Error Connecting", e );
            return null;
        }
    }

    /**
     * Selects the open connection again: the callback gets the old and the connection to show now
     * (the same one, still open), on the calling thread.
     */
    public void reselect( final Connection2 connection, final ConnectionEventListener listener,
                          final BiConsumer<Connection2, Connection2> onSelected )
    {
        // Nothing is reconnected: the callback gets the same connection twice.
        onSelected.accept( connection, connection );
    }

    /**
     * As {@link #reselect(Connection2, ConnectionEventListener, BiConsumer)}, then runs then
     * (when not null).
     */
    public void reselect( final Connection2 connection, final ConnectionEventListener listener,
                          final BiConsumer<Connection2, Connection2> onSelected, final Runnable then )
    {
        reselect( connection, listener, onSelected );
        if( then != null )
        {
            then.run();
        }
    }

    /**
     * The manager keeps nothing read from the servers besides the open connections, so there
     * is nothing to clear.
     */
    public void clearCaches( )
    {
    }

    /**
     * The open connections.
     */
    public Collection<Connection2> listSessions( )
    {
        return getConnections();
    }

    /**
     * The open connections that offer the feature.
     */
    public List<Connection2> findSupported( final SupportedFeature feature )
    {
        // Features are offered by all open connections or by none; the set starts empty.
        return supportedFeatures.contains( feature ) ? getConnections() : new ArrayList<>();
    }

    private static MongoClientSettings createSettings( final ConnectionId profile, final String password )
    {
        // Work on a copy, so setting the password here leaves the caller's profile as it was.
        final ConnectionId target = profile.copy();
        // A Kerberos password goes to the JAAS login, not into the URI.
        final boolean kerberos = profile.getMechanism() == AuthMechanism.KERBEROS;
        target.setPassword( kerberos ? null : password );
        // toUri always adds the "3t." extensions, so the URI goes through getBaseUri, as in
        // fromUri.
        final var connectionString = new ConnectionString( UriParser.getBaseUri( target.toUri( true ) ) );
        final var builder = MongoClientSettings.builder().applyConnectionString( connectionString );

        if( kerberos )
        {
            final String principal = profile.getPrincipal();
            // The driver asks for a Subject whenever it logs in, possibly from several threads at
            // once; the class lock keeps one login at a time with the static handler.
            final SubjectProvider subjectProvider = ( ) -> {
                synchronized( KerberosCallbackHandler.class )
                {
                    // The handler's credentials are static: this profile's are set before each login; a
                    // password typed at the prompt stays for later logins of the same principal.
                    if( password != null || !Objects.equals( principal, kerberosPrincipal ) )
                    {
                        KerberosCallbackHandler.setPassword( password == null ? null : password.toCharArray() );
                    }
                    KerberosCallbackHandler.setUsername( principal );
                    // Remembered so that the next login can tell whether the handler still holds
                    // this principal's password.
                    kerberosPrincipal = principal;
                    final var login = new LoginContext( KERBEROS_LOGIN, null, new KerberosCallbackHandler(), new KerberosConfiguration() );
                    login.login();
                    return login.getSubject();
                }
            };
            // The Kerberos credential from the URI gets this provider, so the driver logs in with
            // the Subject it returns.
            final MongoCredential credential = connectionString.getCredential()
                .withMechanismProperty( MongoCredential.JAVA_SUBJECT_PROVIDER_KEY, subjectProvider );
            builder.credential( credential );
        }

        final var proxyParameters = profile.getProxyParameters();
        // A DIRECT proxy means no proxy, and the driver's own sockets are used.
        if( proxyParameters.toProxy().type() != Proxy.Type.DIRECT )
        {
            // Every socket the driver opens, TLS ones included, goes through the proxied socket
            // factory.
            final StreamFactoryFactory streams = ( socketSettings, sslSettings ) ->
                new SocketStreamFactory( socketSettings, sslSettings, new ProxiedSocketFactory( proxyParameters ) );
            builder.streamFactoryFactory( streams );
        }
        return builder.build();
    }
}
