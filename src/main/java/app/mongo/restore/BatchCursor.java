/*
 * Contract for a source that yields documents in batches. init must run before hasNext or
 * nextBatch, because the implementations open their source there. close releases that source.
 */
package app.mongo.restore;

import java.sql.SQLException;
import java.util.List;

import app.cache.secure.CacheException;
import app.cache.secure.CryptoException;

public interface BatchCursor extends AutoCloseable{
    void init() throws CacheException;
    boolean hasNext() throws SQLException;
    List nextBatch(int batchSize) throws SQLException, CryptoException;
    @Override
    void close() throws Exception;
}
