/*
 * Starts data captures and records their outcome. submit picks a CaptureAction from the context's
 * action type, and for updates from its UpdateType. It runs a CaptureRunner on one named worker
 * thread and returns the future the runner completes; a registered cancel handler interrupts that
 * thread. captureIfEnabled uses CaptureRules, the context's read-only flag and optional
 * CaptureFlags to decide whether to capture at all, and wraps the result or error in an Optional.
 * recordDeleteResult, recordUpdateResult and recordBatchStats derive a status from the database
 * write's affected count and the capture result. They then store a DocumentRecord asynchronously
 * on DBExecutor.EXECUTOR.
 */
package app.capture;

import com.mongodb.client.result.DeleteResult;
import com.mongodb.client.result.UpdateResult;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.pmw.tinylog.Logger;

import t3.capture.TaskWrapper;
import t3.capture.actions.handlers.ArrayFieldInsertAction;
import t3.capture.actions.handlers.ArrayFieldRemoveAction;
import t3.capture.actions.handlers.ArrayFieldRenameAction;
import t3.capture.actions.handlers.DeleteAction;
import t3.capture.actions.handlers.FieldRemoveAction;
import t3.capture.actions.handlers.FieldRenameAction;
import t3.capture.actions.handlers.FieldUpdateAction;
import t3.capture.actions.handlers.SomeAction;
import t3.capture.actions.handlers.SomeQueryAction;
import t3.a.actions.CaptureRules;
import t3.core.cache.source.db.CollectionSource;
import t3.core.cache.record.DocumentRecord;
import app.cache.secure.SecureCollectionStore;
import t3.utils.AppContext;
import app.utils.NamedThread;
import t3.utils.connman.Connection2;
import t3.utils.executor.DBExecutor;

public class DataCapture {

    /**
     * Each DataCapture instance runs a single worker, so submit may be called once per instance.
     */
    private NamedThread worker;

    public CompletableFuture<CaptureResult> submit(CaptureContext inputCaptureContext) {
        // An invalid context gets a failed future, while the checks that follow throw directly.
        if (!inputCaptureContext.isValid()) {
            return CompletableFuture.failedFuture(new RuntimeException("Capture not started -> execution context is not ready"));
        }
        if (worker != null) {
            throw new RuntimeException("This thread is not supposed to be called several times.");
        }
        // cancelWorker checks for a worker, so a cancel that arrives before the thread is assigned
        // does nothing.
        AppContext.registerCancelHandler(() -> cancelWorker());
        NanoTicket nanoTicket = new NanoTicket();
        LocalDateTime time = LocalDateTime.now();
        CompletableFuture<CaptureResult> future = new CompletableFuture<>();
        // setTicket keeps a ticket already in the context, so nanoTicket may go unused. Time and
        // future are always replaced, so the builder's completed future is discarded and the
        // returned future is the one the runner completes.
        CaptureContext captureContext = inputCaptureContext.setTicket(nanoTicket)
                .setTime(time)
                .setFuture(future);
        CaptureRunner runner;
        // Delete always uses DeleteAction and ignores any update type. Update requires an
        // UpdateType, and each of its eight values has its own action. Any other event type
        // throws.
        if (captureContext.getEventType() == ActionType.Delete) {
            runner = new CaptureRunner(captureContext, new DeleteAction(captureContext));
        } else if (captureContext.getEventType() == ActionType.Update) {
            UpdateType updateType = captureContext.getUpdateType().orElseThrow(()-> new RuntimeException("Missing update type"));
            if (updateType == UpdateType.FieldRemove) {
                runner = new CaptureRunner(captureContext, new FieldRemoveAction(captureContext));
            }else if (updateType == UpdateType.FieldUpdate) {
                runner = new CaptureRunner(captureContext, new FieldUpdateAction(captureContext));
            }else if (updateType == UpdateType.FieldRename) {
                runner = new CaptureRunner(captureContext, new FieldRenameAction(captureContext));
            }else if (updateType == UpdateType.ArrayFieldInsert) {
                runner = new CaptureRunner(captureContext, new ArrayFieldInsertAction(captureContext));
            }else if (updateType == UpdateType.ArrayFieldRemove) {
                runner = new CaptureRunner(captureContext, new ArrayFieldRemoveAction(captureContext));
            }else if (updateType == UpdateType.ArrayFieldRename) {
                runner = new CaptureRunner(captureContext, new ArrayFieldRenameAction(captureContext));
            }else if (updateType == UpdateType.Some) {
                runner = new CaptureRunner(captureContext, new SomeAction(captureContext));
            }else if (updateType == UpdateType.SomeQuery) {
                runner = new CaptureRunner(captureContext, new SomeQueryAction(captureContext));
            }else{
                throw new RuntimeException("Not supported update type: "+updateType);
            }
        } else {
            throw new RuntimeException("Not supported action type: "+captureContext.getEventType());
        }
        // The thread starts only after an action is chosen, so an unsupported type throws without
        // starting any thread.
        worker = new NamedThread(runner, DataCapture.class.getSimpleName());
        worker.start();
        return future;
    }

    private void cancelWorker() {
        if (worker != null) {
            worker.interrupt();
        }
    }

    /**
     * Capture runs only when the connection-level rule, the all-snapshots rule and the
     * document-level rule for this db and collection hold, the context is not read-only, and the
     * last term is true. That term is the flags' override if present. Otherwise it is true for an
     * Update under the all-update rule or a Delete under the all-delete rule. Example: update rule
     * on, event Delete, no flags gives false and no capture; the same with setOverride(true)
     * captures.
     */
    public static CompletableFuture captureIfEnabled(CaptureContext captureContext, Optional<CaptureFlags> captureFlagsOptional) {
        var connection = captureContext.getConnection();
        var db = captureContext.getDatabaseName();
        var collection = captureContext.getCollectionName();
        var connectionLevel = CaptureRules.isConnectionLevel(connection);
        var documentLevel = CaptureRules.isDocumentLevel(connection, db, collection);
        var allSnapshotsOnDoNoZip = CaptureRules.isAllSnapshotsOn(connection);
        var allUpdateChanges = CaptureRules.isAllUpdateChanges(connection) && captureContext.getEventType() == ActionType.Update;
        var allDeleteChanges = CaptureRules.isAllDeleteChanges(connection) && captureContext.getEventType() == ActionType.Delete;

        if (connectionLevel && allSnapshotsOnDoNoZip && !captureContext.isReadOnly() && documentLevel && captureFlagsOptional.flatMap(captureFlags -> captureFlags.getOverride()).orElse(allUpdateChanges || allDeleteChanges)) {
            // A failed future from submit, for example for an invalid context, becomes an Optional
            // holding an error CaptureResult. When capture is off, the result is Optional.empty.
            return new DataCapture().submit(captureContext).handle((r, ex) -> {
                if (ex == null){
                    Logger.info("[DATA CAPTURE] Submitted for storing: " + r.getSubmitted() + ", processed: " + r.getCount());
                    return Optional.of(r);
                }else {
                    Logger.error("[DATA CAPTURE] "+ex);
                    return Optional.of(new CaptureResult(ex));
                }
            });
        }
        return CompletableFuture.completedFuture(Optional.empty());
    }

    public static void recordDeleteResult(CaptureContext captureContext, CaptureResult captureResult, DeleteResult deleteResult) {
        recordStats(captureContext, captureResult, deleteResult.getDeletedCount());
    }

    public static void recordUpdateResult(CaptureContext captureContext, CaptureResult captureResult, UpdateResult updateResult) {
        recordStats(captureContext, captureResult, updateResult.getModifiedCount());
    }

    /**
     * The affected count is checked first, so zero affected documents gives "modified_nothing"
     * even if the capture failed. Otherwise the status is "failure" on a capture error and
     * "success" without one. The record is written asynchronously, so this method returns before
     * the write finishes.
     */
    private static void recordStats(CaptureContext captureContext, CaptureResult captureResult, long modifiedCount) {
        Connection2 connection = captureContext.getConnection();
        String collection = captureContext.getCollectionName();
        String db = captureContext.getDatabaseName();
        NanoTicket ticket = captureContext.getTicket();
        LocalDateTime time = captureContext.getTime();
        ActionType eventType = captureContext.getEventType();
        String status;
        if (modifiedCount == 0){
            status = "modified_nothing";
        }else if (captureResult.hasError()) {
            status = "failure";
        }else{
            status = "success";
        }
        long count = captureResult.getCount();
        long size = captureResult.getSize();
        String finalStatus = status;
        DocumentRecord documentRecord = new DocumentRecord(ticket, time, (int) count, size, eventType, finalStatus);
        CompletableFuture.runAsync(TaskWrapper.wrap(()->{
            CollectionSource collectionSource = new CollectionSource(connection, db);
            SecureCollectionStore documentStore = new SecureCollectionStore(collectionSource);
            documentStore.updateDocument(collection, documentRecord);
        }),DBExecutor.EXECUTOR).handle((result, exception) -> {
            if (exception != null) {
                // runAsync wraps a task's failure in a CompletionException, so getCause logs the
                // underlying error.
                Logger.error(exception.getCause());
            }
            return null;
        });
    }

    /**
     * Records only when the list is non-empty and every result is present, for example not when
     * captureIfEnabled returned Optional.empty for any context. Connection, names, ticket, time
     * and event type come from the first context. Affected counts, counts and sizes are summed.
     * Example: capture counts 5 and 7 give count 12; if the update results' modified counts are 0
     * and 0, the status is "modified_nothing" regardless of errors.
     */
    public static void recordBatchStats(List<CaptureContext> captureContexts, List<Optional<CaptureResult>> optionalCaptureResults, List<UpdateResult> updateResults) {
        boolean isSaved = (!optionalCaptureResults.isEmpty() && optionalCaptureResults.stream().allMatch(r->r.isPresent()));
        if (isSaved){
            var captureResults = optionalCaptureResults.stream().map(r->r.get()).toList();
            Connection2 connection = captureContexts.get(0).getConnection();
            String collection = captureContexts.get(0).getCollectionName();
            String db = captureContexts.get(0).getDatabaseName();
            NanoTicket ticket = captureContexts.get(0).getTicket();
            LocalDateTime time = captureContexts.get(0).getTime();
            ActionType eventType = captureContexts.get(0).getEventType();

            long modifiedCount = updateResults.stream().map(u -> u.getModifiedCount()).reduce((a, b) -> a + b).orElse(0L);
            long count = 0;
            long size = 0;
            for (CaptureResult captureResult : captureResults) {
                count += captureResult.getCount();
                size += captureResult.getSize();
            }

            String status;
            if (modifiedCount == 0) {
                status = "modified_nothing";
            }else if (captureResults.stream().noneMatch(r -> r.hasError())) {
                status = "success";
            }else{
                status = "failure";
            }
            String finalStatus = status;

            DocumentRecord documentRecord = new DocumentRecord(ticket, time, (int) count, size, eventType, finalStatus);
            CompletableFuture.runAsync(TaskWrapper.wrap(() -> {
                CollectionSource collectionSource = new CollectionSource(connection, db);
                SecureCollectionStore secureCollectionStore = new SecureCollectionStore(collectionSource);
                secureCollectionStore.updateDocument(collection, documentRecord);
            }), DBExecutor.EXECUTOR).handle((result, exception) -> {
                if (exception != null) {
                    Logger.error(exception.getCause());
                }
                return null;
            });
        }
    }
}
