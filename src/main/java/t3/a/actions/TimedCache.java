/*
 * Caches conflict requests by ticket for sixty seconds, guarding its inner map with a private
 * lock. Storing stamps each entry with the current time; a lookup returns the request only while
 * its age is under the limit and otherwise removes it, so stale entries are dropped lazily when
 * read.
 */
package t3.a.actions;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import app.capture.NanoTicket;
import t3.a.e.ConflictRequest;

final class TimedCache extends LinkedHashMap
{
    private final Object lock = new Object();
    private final HashMap entries = new HashMap();
    private final long ttlMillis = 60000L;

    public void store( ConflictRequest result )
    {
        synchronized( lock )
        {
            entries.put( result.getTicket(), new CacheEntry( this, result, System.currentTimeMillis()));
       }
    }

    public Optional find( NanoTicket id )
    {
        synchronized( lock )
        {
            CacheEntry entry = ( CacheEntry ) entries.get( id );

            if( entry != null )
            {
                long currentTime= System.currentTimeMillis();

                // Example: stored at 1000 ms and read at 60999 gives age 59999, a hit; read at
                // 61000 gives age 60000, which is not under the limit, so the entry is removed and
                // the result is empty.
                if( currentTime - entry.timestamp < ttlMillis )
                    return Optional.ofNullable( entry.collection );
                else entries.remove( id );
            }

            return Optional.empty();
        }
    }

    @Override
    public void clear()
    {
        // Clears the timed entries under the same lock that store and find use.
        synchronized( lock )
        {
            entries.clear();
        }
    }

    /**
     * Consulted by the inherited map after its own insertions; it casts the eldest value to
     * CacheEntry and evicts it when that map holds more than 10 entries or the entry is older than
     * the limit.
     */
    @Override
    protected boolean removeEldestEntry( Map.Entry eldest )
    {
        CacheEntry entry = ( CacheEntry ) eldest.getValue();
        long timestamp = entry.timestamp;

        // Remove entries if size exceeded custom limit OR if entry expired
        return size() > 10 || ( System.currentTimeMillis() - timestamp) > ttlMillis;
    }

}
