/*
 * Runs Mongo writes for a restore on a fixed pool of two threads fed by an unbounded queue. submit
 * wraps each batch in a WriteTask with its own copy of the list and pauses the caller when more
 * than two tasks are waiting. Write tasks report through the shared success flag and failure
 * reference and shut the executor down on error, after which submit is rejected and returns false.
 * awaitCompletion waits for queued writes, while close only shuts down.
 */
package app.mongo.restore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

import org.pmw.tinylog.Logger;

import t3.a.actions.WriteMode;
import app.utils.NamedThread;
import t3.utils.callbacks.ConnectionCallbackBase;
import t3.utils.connman.Connection2;

public class RestoreWriter implements AutoCloseable {

    /**
     * RestoreJob passes this as the batch size it asks the cursor for.
     */
    public static final int BATCH_SIZE = 1000;

    final ExecutorService executor;
    private final ConnectionCallbackBase connection;
    private final Connection2 connManager;
    private final String database;
    private final String collection;
    /**
     * The queue is unbounded, so AbortPolicy rejects work only after shutdown. submit reads its
     * size for back-pressure.
     */
    private final LinkedBlockingQueue queue = new LinkedBlockingQueue();

    //thread safe.
    final AtomicBoolean success = new AtomicBoolean(true);
    /**
     * submit records only the first failure through compareAndSet, but WriteTask overwrites the
     * value with set, so a later write error replaces it.
     */
    final AtomicReference failure = new AtomicReference();

    public RestoreWriter(ConnectionCallbackBase connection, Connection2 connManager,
                         String database, String collection){
        this.connection = connection;
        this.connManager = connManager;
        this.database = database;
        this.collection = collection;
        executor = new ThreadPoolExecutor(2, 2,
                0L, TimeUnit.MILLISECONDS,
                queue, NamedThread.factory(RestoreWriter.class.getSimpleName()),
                new ThreadPoolExecutor.AbortPolicy());
    }

    public boolean isSuccess(){
        return success.get();
    }

    public boolean submit(List documents, WriteMode mode) {
        // When more than two tasks are waiting, the caller pauses once for up to two seconds
        // (parkNanos can return early) and then submits anyway, so the queue can still grow.
        if (queue.size() > 2) {
            LockSupport.parkNanos(TimeUnit.SECONDS.toNanos(2));
        }

        try {
            if (documents == null || documents.isEmpty()) {
                throw new IllegalArgumentException("Documents list is null or empty");
            }
            // The copy makes the task independent of later changes to the caller's list. A submit
            // after shutdown throws RejectedExecutionException into the catch below.
            executor.execute(new WriteTask(this, connection, connManager, database, collection, new ArrayList(documents), mode));
        } catch (Exception ex) {
            Logger.error(ex);
            failure.compareAndSet(null, ex);
            return false;
        }
        return true;
    }

    @Override
    public void close(){
        try {
            // Does not wait, so tasks already running or queued keep going after close returns.
            if(!executor.isShutdown()){
                executor.shutdown();
            }
        }catch(Exception ex) {
            Logger.error(ex);
        }
    }

    public boolean awaitCompletion() throws InterruptedException {
        // shutdown still lets queued tasks run. The wait has no practical limit, and an interrupt
        // ends it with InterruptedException.
        executor.shutdown();
        return executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
    }

    public Throwable getFailure(){
        return (Throwable)failure.get();
    }
}
