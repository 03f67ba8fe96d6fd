/*
 * Entry point for restoring a collection. restore picks a cursor by action type: DeleteCursor
 * reads stored records, and UpdateCursor replays change records against the live collection. It
 * wraps the cursor in a RestoreJob, starts that on a new named thread, and returns the future the
 * job completes. stop interrupts the most recently started thread, and the job checks for that
 * between submits.
 */
package app.mongo.restore;

import java.util.concurrent.CompletableFuture;

import app.cache.secure.CacheException;
import app.cache.secure.SecureCollectionStore;
import t3.core.cache.source.db.CollectionSource;
import app.capture.ActionType;
import app.capture.NanoTicket;
import app.mongo.ids.IdSet;
import app.utils.NamedThread;
import t3.utils.callbacks.ConnectionCallbackBase;
import t3.utils.connman.Connection2;

public class RestoreService {

    /**
     * These package-private fields are read by RestoreJob to build its RestoreWriter.
     */
    final ConnectionCallbackBase connection;
    final Connection2 connManager;
    final String database;
    /**
     * Only the latest thread is kept. A second call to restore replaces it, so stop reaches only
     * the newest job.
     */
    private NamedThread thread;

    public RestoreService(ConnectionCallbackBase connection, Connection2 connManager, String database){
        this.connection = connection;
        this.connManager = connManager;
        this.database = database;
    }

    public CompletableFuture restore(String collection, IdSet overwriteIds, IdSet skipIds,
                           IdSet insertIds, NanoTicket filter, ActionType type){
        CompletableFuture future = new CompletableFuture();

        try {
            BatchCursor cursor;
            if(type == ActionType.Delete){
                cursor = new DeleteCursor(new SecureCollectionStore(new CollectionSource(connManager, database)), collection, filter);
            }
            else if(type == ActionType.Update){
                cursor = new UpdateCursor(new SecureCollectionStore(new CollectionSource(connManager, database)), connManager, database, collection, filter);
            }else{
                // This throw happens outside the CacheException catch, so an unsupported type
                // reaches the caller as an exception rather than as a failed future.
                throw new RuntimeException("Not supported action type: " + type);
            }
            RestoreJob job = new RestoreJob(this, collection, overwriteIds, skipIds, insertIds, cursor, future);
            thread = new NamedThread(job, RestoreService.class.getSimpleName());
            thread.start();
        }catch(CacheException ex){
            // RestoreJob's constructor declares CacheException; if it is thrown, it is reported
            // through the returned future and no thread starts.
            future.completeExceptionally(ex);
        }

        return future;
    }

    public void stop(){
        if(thread != null){
            thread.interrupt();
        }
    }

}
