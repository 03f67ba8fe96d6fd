/*
 * Runs a MongoDB find on the context's collection with its query, applies the optional skip and
 * limit, and hands documents out in lists. stop makes hasNext return false; nextBatch does not
 * check that flag itself.
 */
package app.capture;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCursor;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

public class DocumentCursor implements Closeable {

    private final MongoCursor cursor;
    private volatile boolean stopped = false;

    public DocumentCursor(CaptureContext captureContext) {
        final var connection =captureContext.getConnection();
        final var db = captureContext.getDatabaseName();
        final var collection = captureContext.getCollectionName();
        final var queryDocument = captureContext.getQueryDocument();
        final var skip = captureContext.getSkip();
        final var limit = captureContext.getLimit();
        FindIterable<Document> docs = connection.getDatabase(db).getCollection(collection).find(queryDocument);
        // skip and limit come back as raw Optionals, so their values are cast to int before use.
        if (skip.isPresent()){
            docs = docs.skip((int) skip.get());
        }
        if (limit.isPresent()){
            docs = docs.limit((int) limit.get());
        }
        // batchSize(10000) sets how many documents the driver fetches per round trip, independent
        // of the size asked of nextBatch.
        this.cursor = docs.batchSize(10000).cursor();
    }

    public boolean hasNext() {
        return cursor.hasNext() && !stopped;
    }

    /**
     * Returns up to batchSize documents, fewer only when the results run out, and an empty list
     * once the cursor is exhausted.
     */
    public List nextBatch(int batchSize) {
        final var batch = new ArrayList<Document>();
        while (cursor.hasNext() && batch.size() < batchSize) {
            Document doc = (Document) cursor.next();
            batch.add(doc);
        }
        return batch;
    }

    @Override
    public void close() {
        cursor.close();
    }

    public void stop() {
        stopped = true;
    }

}
