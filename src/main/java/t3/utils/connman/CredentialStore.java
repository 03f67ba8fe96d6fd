package t3.utils.connman;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Properties;
import java.util.UUID;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.utils.AppPaths;
import t3.veltavio.connection.SqlConnectionInfo;
import t3.veltavio.connection.SqlConnectionsDialog;
import t3.veltavio.session.SqlSession;

/**
 * The passwords saved for connection profiles, by profile id, in a properties file of the settings
 * folder that only its owner may read and write.
 */
public class CredentialStore
{
    private static final String FILE_NAME = "credentials.properties";

    private static CredentialStore instance;

    private final Path file;
    private Properties passwords;
    private boolean unreadable;

    CredentialStore( final Path file )
    {
        this.file = file;
    }

    public static synchronized CredentialStore getInstance( )
    {
        if( instance == null )
        {
            instance = new CredentialStore( AppPaths.getDataDirectory().resolve( FILE_NAME ) );
        }
        return instance;
    }

    /**
     * The saved password of the profile, or null.
     */
    public synchronized String getPassword( final UUID profileId )
    {
        return passwords().getProperty( profileId.toString() );
    }

    /**
     * Saves the profile's password; null forgets it.
     */
    public synchronized void setPassword( final UUID profileId, final String password )
    {
        if( password == null )
        {
            if( passwords().remove( profileId.toString() ) == null )
            {
                return;
            }
        } else
        {
            passwords().setProperty( profileId.toString(), password );
        }
        try
        {
            Files.createDirectories( file.toAbsolutePath().getParent() );
            if( unreadable )
            {
                AppPaths.keepUnreadable( file );
                unreadable = false;
            }
            if( file.getFileSystem().supportedFileAttributeViews().contains( "posix" ) )
            {
                if( Files.notExists( file ) )
                {
                    Files.createFile( file );
                }
                Files.setPosixFilePermissions( file, PosixFilePermissions.fromString( "rw-------" ) );
            }
            try( Writer writer = Files.newBufferedWriter( file, StandardCharsets.UTF_8 ) )
            {
                passwords.store( writer, null );
            }
        } catch( final IOException e )
        {
            throw new UncheckedIOException( "Cannot write " + file, e );
        }
    }

    private Properties passwords( )
    {
        if( passwords == null )
        {
            passwords = new Properties();
            if( Files.exists( file ) )
            {
                try( Reader reader = Files.newBufferedReader( file, StandardCharsets.UTF_8 ) )
                {
                    passwords.load( reader );
                } catch( final IOException e )
                {
                    unreadable = true;
                    Logger.error( e, "Cannot read " + file );
                }
            }
        }
        return passwords;
    }

    /**
     * Opens a session on an SQL database the user picks in the SQL connections; null when the user
     * cancels.
     */
    public SqlSession openSqlSession( final Shell shell )
    {
        final SqlConnectionInfo info = SqlConnectionsDialog.choose( shell, null );
        return info == null ? null : new SqlSession( info );
    }

    /**
     * Opens a session on an SQL database for the given use, see {@link #openSqlSession(Shell)}.
     */
    public SqlSession openSqlSessionFor( final Shell shell, final StageRowPanel origin )
    {
        return openSqlSession( shell );
    }

    /**
     * Opens the SQL connections on the connection, to edit it.
     */
    public void openSqlEditor( final Shell shell, final Object query, final boolean stacked, final boolean runNow,
                               final SqlConnectionInfo info, final StageRowPanel origin )
    {
        SqlConnectionsDialog.choose( shell, info );
    }

    /**
     * As {@link #openSqlEditor}, with the option to focus the editor.
     */
    public void openSqlEditorWith( final Shell shell, final Object query, final boolean stacked, final boolean runNow,
                                   final SqlConnectionInfo info, final StageRowPanel origin, final boolean focus )
    {
        openSqlEditor( shell, query, stacked, runNow, info, origin );
    }
}
