/*
 * Runs one restore on its own thread. It initializes the cursor, reads batches of
 * RestoreWriter.BATCH_SIZE, and sorts each document by _id into an overwrite, insert, skip or
 * default abort group. Each non-empty group is submitted to a RestoreWriter with the matching
 * WriteMode, in the order abort, overwrite, insert. The only result is the CompletableFuture: it
 * is completed with null after all writes succeed, and exceptionally on interruption, a rejected
 * submit, a failed write or any other exception.
 */
package app.mongo.restore;

import com.mongodb.MongoInterruptedException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.a.actions.WriteMode;
import app.cache.secure.CacheException;
import app.mongo.ids.DocumentId;
import app.mongo.ids.IdSet;
import t3.utils.InterruptedRestoreException;

class RestoreJob implements Runnable {

    /**
     * Supplies the connection, connection manager and database that the writer needs.
     */
    final RestoreService task;
    private final IdSet overwriteIds;
    private final IdSet skipIds;
    private final IdSet insertIds;
    private final String collection;
    private final BatchCursor cursor;
    private final CompletableFuture future;

    public RestoreJob(RestoreService task, String collection, IdSet overwriteIds,
                      IdSet skipIds, IdSet insertIds, BatchCursor cursor, CompletableFuture future)
            throws CacheException {
        this.task = task;
        this.collection = collection;
        this.overwriteIds = overwriteIds;
        this.skipIds = skipIds;
        this.insertIds = insertIds;
        this.cursor = cursor;
        this.future = future;
    }

    @Override
    public void run() {
        try (RestoreWriter writer = new RestoreWriter(task.connection, task.connManager, task.database, collection)) {
            // The cursor is closed when the loop ends or returns early, before awaitCompletion
            // runs. The outer try then closes the writer after the wait, or right away on an early
            // return.
            try(BatchCursor currentCursor = cursor) {
                this.cursor.init();
                while (cursor.hasNext()) {
                    List <Document> abortDocuments = new ArrayList<>();
                    List <Document> overwriteDocuments = new ArrayList<>();
                    List <Document> insertDocuments = new ArrayList<>();
                    List result = cursor.nextBatch(RestoreWriter.BATCH_SIZE);
                    for (var item : result) {
                        Document doc = (Document)item;
                        DocumentId id = DocumentId.fromDocument(doc);
                        // Overwrite is checked before insert, so an id in both sets is
                        // overwritten. An id in none of the three sets falls into the abort group.
                        if (overwriteIds.contains(id)) {
                            overwriteDocuments.add(doc);
                        } else if (insertIds.contains(id)) {
                            insertDocuments.add(doc);
                        } else { // skip list
                            if (skipIds.contains(id)) {
                                continue;
                            } else { // abort list
                                abortDocuments.add(doc);
                            }
                        }
                    }

                    // stop interrupts this thread, so the restore halts before the next submit and
                    // the future receives InterruptedRestoreException.
                    if(!abortDocuments.isEmpty()){
                        if(Thread.currentThread().isInterrupted()){
                            future.completeExceptionally(new InterruptedRestoreException("Restore process was stopped by user."));
                            return;
                        }
                        // false means the batch could not be queued, for example because a failed
                        // WriteTask already shut the executor down. The writer's recorded failure
                        // is passed to the future.
                        if (!writer.submit(abortDocuments, WriteMode.ABORT)) {
                            future.completeExceptionally(writer.getFailure());
                            return;
                        }
                    }

                    if(!overwriteDocuments.isEmpty()){
                        if(Thread.currentThread().isInterrupted()){
                            future.completeExceptionally(new InterruptedRestoreException("Restore process was stopped by user."));
                            return;
                        }
                        if (!writer.submit(overwriteDocuments, WriteMode.OVERWRITE_EXISTING_DOCUMENTS)) {
                            future.completeExceptionally(writer.getFailure());
                            return;
                        }
                    }

                    if(!insertDocuments.isEmpty()){
                        if(Thread.currentThread().isInterrupted()){
                            future.completeExceptionally(new InterruptedRestoreException("Restore process was stopped by user."));
                            return;
                        }
                        if (!writer.submit(insertDocuments, WriteMode.ALWAYS_INSERT_AS_NEW_DOCUMENTS)) {
                            future.completeExceptionally(writer.getFailure());
                            return;
                        }
                    }
                }
            }

            // Only after every batch is queued does the job shut the pool down and wait for
            // running and queued writes. A failed write clears the success flag checked next.
            writer.awaitCompletion();
            if(writer.isSuccess()){
                future.complete(null);
            }else{
                future.completeExceptionally(writer.getFailure());
            }
        }catch(InterruptedException | MongoInterruptedException ex){
            Logger.error(ex);
            future.completeExceptionally(new InterruptedRestoreException("Restore process was stopped by user."));
            Thread.currentThread().interrupt();
        }
        catch (Exception ex) {
            Logger.error(ex);
            future.completeExceptionally(ex);
            Thread.currentThread().interrupt();
        }
    }
}
