package t3.utils.connman;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.pmw.tinylog.Logger;
import app.utils.AppPaths;

/**
 * The connection profiles, kept as a JSON list in one file (read on first use, written on every
 * change).
 */
public class ConnectionStore
{
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path file;
    private List<ConnectionId> profiles;
    private boolean unreadable;

    public ConnectionStore( final Path file )
    {
        this.file = file;
    }

    /**
     * All profiles, in the order they were added.
     */
    public synchronized List<ConnectionId> getAll( )
    {
        // Returns a copy, so callers cannot change the cached list except through save or delete.
        return new ArrayList<>( profiles() );
    }

    /**
     * The profile with this id, or null.
     */
    public synchronized ConnectionId find( final UUID id )
    {
        for( final ConnectionId profile : profiles() )
        {
            if( profile.getId().equals( id ) )
            {
                return profile;
            }
        }
        return null;
    }

    /**
     * The profile with this id.
     *
     * @throws IllegalArgumentException when there is none
     */
    public synchronized ConnectionId get( final UUID id )
    {
        final ConnectionId profile = find( id );
        if( profile == null )
        {
            throw new IllegalArgumentException( "No connection with id " + id );
        }
        return profile;
    }

    /**
     * Adds the profile, or replaces the one with the same id, and writes the file.
     */
    public synchronized void save( final ConnectionId profile )
    {
        final List<ConnectionId> list = profiles();
        // The match uses ConnectionId.equals, not getId. A match is replaced in place, so the
        // order is kept.
        final int index = list.indexOf( profile );
        if( index < 0 )
        {
            list.add( profile );
        } else
        {
            list.set( index, profile );
        }
        write();
    }

    /**
     * Removes the profile with this id and writes the file; false when there was none.
     */
    public synchronized boolean delete( final UUID id )
    {
        // Removes every profile with this id, not just the first. The file is written only when
        // something was removed.
        final boolean removed = profiles().removeIf( profile -> profile.getId().equals( id ) );
        if( removed )
        {
            write();
        }
        return removed;
    }

    /**
     * The list is loaded once and then cached. A missing file gives an empty list. After a read or
     * parse error the list also stays empty and unreadable is set, so the first write hands the
     * old file to AppPaths.keepUnreadable before replacing it.
     */
    private List<ConnectionId> profiles( )
    {
        if( profiles == null )
        {
            profiles = new ArrayList<>();
            if( Files.exists( file ) )
            {
                try
                {
                    final List<ConnectionId> read = GSON.fromJson( Files.readString( file, StandardCharsets.UTF_8 ),
                        new TypeToken<List<ConnectionId>>() {}.getType() );
                    // Gson gives null for empty input.
                    if( read != null )
                    {
                        profiles.addAll( read );
                    }
                } catch( final IOException | JsonParseException e )
                {
                    Logger.error( e, "Cannot read the connections from " + file );
                    unreadable = true;
                }
            }
        }
        return profiles;
    }

    private void write( )
    {
        try
        {
            Files.createDirectories( file.toAbsolutePath().getParent() );
            if( unreadable )
            {
                AppPaths.keepUnreadable( file );
                // The old file is kept aside only once. Later writes just replace the file.
                unreadable = false;
            }
            // Writes to a sibling temp file, then moves it over the file. A failed write therefore
            // leaves the previous file as it was. Because the temp file is in the same folder, the
            // move stays on one file system.
            final Path temp = file.resolveSibling( file.getFileName() + ".tmp" );
            Files.writeString( temp, GSON.toJson( profiles ), StandardCharsets.UTF_8 );
            Files.move( temp, file, StandardCopyOption.REPLACE_EXISTING );
        } catch( final IOException e )
        {
            throw new UncheckedIOException( "Cannot write the connections to " + file, e );
        }
    }
}
