package t3.utils.connman;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.UUID;

import org.pmw.tinylog.Logger;

import app.utils.AppPaths;

/**
 * The passwords saved for connection profiles, by profile id, in a properties file of the settings
 * folder.
 */
public class CredentialStore
{
    private static final String FILE_NAME = "credentials.properties";

    private static CredentialStore instance;

    private final Path file;
    private Properties passwords;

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
                    Logger.error( e, "Cannot read " + file );
                }
            }
        }
        return passwords;
    }
}
