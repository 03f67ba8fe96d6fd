/*
 * Runs one capture on a worker thread. It opens a CaptureSession for the context, reads matching
 * documents in batches of 1000 through DocumentCursor, passes each batch through the CaptureAction
 * and submits the output to the session. Totals from each completed submission are added into
 * atomic counters. After the loop it flushes the session, waits for completion and completes the
 * context's future with the error or the summed totals.
 */
package app.capture;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.pmw.tinylog.Logger;

import t3.capture.actions.handlers.CaptureAction;
import t3.capture.store.db.session.CaptureSession;
import t3.utils.InterruptedRestoreException;

class CaptureRunner implements Runnable {

    private final CaptureContext context;
    private final CaptureAction action;

    public CaptureRunner(CaptureContext captureContext, CaptureAction captureAction) {
        this.context = captureContext;
        this.action = captureAction;
    }

    @Override
    public void run() {
        try {
            final var connection =context.getConnection();
            final var db = context.getDatabaseName();
            final var collection = context.getCollectionName();
            final var actionType = context.getEventType();
            final var nanoTicket = context.getTicket();
            final var time = context.getTime();
            // Atomic counters are used because the thenAccept callbacks may run on threads other
            // than this one.
            final var submitted = new AtomicLong(0);
            final var count = new AtomicLong(0);
            final var size = new AtomicLong(0);

            try(var session = new CaptureSession(connection, db, collection, nanoTicket, time, actionType)){
                final var exception = new AtomicReference<Exception>();
                try(var documentCursor = new DocumentCursor(context)) {
                    // With an empty result set the session is never started, flushed or awaited.
                    if (documentCursor.hasNext()) {
                        session.start();
                        while (documentCursor.hasNext()) {
                            // Interruption is checked once per batch. On interruption the session
                            // is aborted and the future gets an InterruptedRestoreException before
                            // any flush; try-with-resources still closes the cursor and session.
                            if (Thread.currentThread().isInterrupted()) {
                                session.abort();
                               context.getFuture().complete(new CaptureResult(new InterruptedRestoreException()));
                               return;
                            }
                            final var batch = documentCursor.nextBatch(1000);

                            try {
                                session.submit(action.process(batch)
                                ).thenAccept(obj -> {
                                    submitted.updateAndGet(s -> s + obj.getSubmitted());
                                    count.updateAndGet(c -> c + obj.getCount());
                                    size.updateAndGet(s -> s + obj.getSize());
                                });
                            }catch (Exception e){
                                Logger.error(e);
                                documentCursor.stop();
                                session.stop();
                                exception.set(e);
                            }
                        }
                        session.flush();
                        session.awaitCompletion();
                    }
                }
                // Outcomes are checked in order of precedence: a caught loop exception, then a
                // session error, then the totals.
                if (exception.get()!=null) {
                    Logger.error(exception.get());
                    context.getFuture().complete(new CaptureResult(exception.get()));
                }
                else if (session.hasFailed()) {
                    Logger.error(session.getError());
                    Throwable e = session.getError();
                    // An InterruptedRestoreException wrapped as the cause is unwrapped, so the
                    // result carries the interrupt type directly.
                    if (e.getCause() instanceof InterruptedRestoreException){
                        context.getFuture().complete(new CaptureResult(e.getCause()));
                    }else {
                        context.getFuture().complete(new CaptureResult(e));
                    }
                }else {
                    context.getFuture().complete(new CaptureResult(submitted.get(), count.get(), size.get()));
                }
            }
        }catch (Throwable t){
            Logger.error(t);
            context.getFuture().complete(new CaptureResult(t));
            Thread.currentThread().interrupt();
        }
    }

}
