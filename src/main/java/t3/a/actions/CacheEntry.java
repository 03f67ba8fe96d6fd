/*
 * Pairs a cached conflict request with the millisecond time it was stored and the cache holding
 * it.
 */
package t3.a.actions;

import t3.a.e.ConflictRequest;

final class CacheEntry
{
    final ConflictRequest collection;
    final long timestamp;
    final TimedCache cache;

    public CacheEntry( TimedCache cache, ConflictRequest collection, long timestamp )
    {
        this.cache = cache;
        this.collection = collection;
        this.timestamp = timestamp;
    }
}
