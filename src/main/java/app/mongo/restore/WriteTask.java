/*
 * Performs one batch write on RestoreWriter's pool, through the connection's docs viewer with the
 * given WriteMode. On an unacknowledged result or any exception, it records the failure on the
 * owning writer, clears its success flag and shuts its executor down. After that, new batches are
 * rejected, while tasks already queued still run.
 */
package app.mongo.restore;

import java.util.List;

import org.pmw.tinylog.Logger;

import t3.a.actions.WriteMode;
import t3.utils.callbacks.ConnectionCallbackBase;
import t3.utils.connman.Connection2;

class WriteTask implements Runnable {

    final RestoreWriter owner;
    private final ConnectionCallbackBase connection;
    private final Connection2 connManager;
    private final String database;
    private final String collection;
    private final List documents;
    private final WriteMode mode;

    WriteTask(RestoreWriter owner, ConnectionCallbackBase connection, Connection2 connManager,
              String database, String collection, List documents, WriteMode mode) {
        this.owner = owner;
        this.connection = connection;
        this.connManager = connManager;
        this.database = database;
        this.collection = collection;
        this.documents = documents;
        this.mode = mode;
    }

    @Override
    public void run() {
        try {
            // An unacknowledged result is turned into an exception caught below, so both failure
            // paths leave the writer in the same state.
            if (!connection.getDocsViewer().writeDocuments(connManager, database, collection, documents, mode).wasAcknowledged()) {
                owner.executor.shutdown();
                throw new RuntimeException("Restore operation failed. Mongoserver didn't acknowledge request for restoring documents.");
            }
        } catch (Exception ex) {
            Logger.error(ex);
            // set replaces any earlier failure, so the exception RestoreJob reports can come from
            // the last failing task.
            owner.failure.set(ex);
            owner.success.set(false);
            owner.executor.shutdown();
            Thread.currentThread().interrupt();
        }
    }
}
