/*
 * Moves documents from a DocumentSource to a DocumentTarget on the thread that calls run. The
 * source size is computed on a separate thread while the target is prepared and the documents are
 * written one at a time. Afterwards both ends are closed and the observer hears cancelled,
 * complete or error. The volatile fields let other threads read progress and stop the loop through
 * cancel().
 */
package t3.utils.export.job;

import com.mongodb.MongoInterruptedException;

import org.apache.commons.lang3.StringUtils;
import org.pmw.tinylog.Logger;

import app.utils.NamedThread;
import app.utils.docsview.ParseFrame;
import t3.utils.document.BsonEntry;
import t3.utils.datasource.DocumentIterator;
import t3.utils.datasource.DocumentSource;
import t3.utils.importer.ImportException;
import t3.utils.transfer.documents.target.DocumentTarget;

public final class ImportPipeline implements ParseFrame {

  private ImportObserver callbacks;
  /**
   * Stays -2 until the size thread finishes, and progress reports pass it on as the total
   * unchanged.
   */
  private volatile long totalSize = -2;
  private volatile long transferred = 0;
  private volatile boolean started = false;
  private volatile boolean finished = false;
  private volatile boolean running = true;
  private final DocumentSource source;
  private final DocumentTarget target;
  private final String name;

  public ImportPipeline(DocumentSource source, DocumentTarget target) {
    // A null name makes describe() fall back to the source's display string.
    this(null, source, target);
  }

  public ImportPipeline(DocumentSource source, DocumentTarget target, ImportObserver callbacks) {
    this(null, source, target, callbacks);
  }

  public ImportPipeline(String name, DocumentSource source, DocumentTarget target) {
    this.source = source;
    this.target = target;
    this.name = name;
    this.callbacks = ImportObserver.NO_OP;
  }

  public ImportPipeline(
      String name, DocumentSource source, DocumentTarget target, ImportObserver callbacks) {
    this.source = source;
    this.target = target;
    this.name = name;
    this.callbacks = callbacks;
  }

  private String describe() {
    if (StringUtils.isBlank(name)) {
      return source.getDisplayString();
    }
    return name;
  }

  @Override
  public final void run() {
    ImportEvent stats = new ImportEvent();
    started = true;
    finished = false;
    boolean interrupted = false;

    try {
      JobProgressListener listener = new JobProgressListener(this, stats);
      // Status text from the source is passed straight on to the observer.
      source.setProgressListener(callbacks::status);
      // The size thread is not joined, so the total can arrive at any point during the transfer,
      // or not at all.
      new NamedThread(() -> totalSize = source.size(), "Import/Export source size computation")
          .start();

      callbacks.status("Preparing target...");
      target.begin();

      callbacks.status("Transferring documents...");
      DocumentIterator docs = source.iterator();
      while (docs.hasNext()) {
        // Cancel and interrupt are checked before each read; after a break the loop exits and
        // target.finish still runs.
        if (Thread.currentThread().isInterrupted() || !running) {
          interrupted = true;
          break;
        }
        BsonEntry doc = docs.next();
        target.write(doc, listener);
        stats.addDocuments(1);
        // Progress is the iterator's own count, not stats' document count.
        transferred = docs.getCount();
        callbacks.progress(transferred, totalSize);
      }
      target.finish(listener);
    } catch (MongoInterruptedException e) {
      interrupted = true;
    } catch (ImportException e) {
      // An ImportException counts as a cancel when an interruption appears in its cause chain or
      // when cancel() has already run.
      if (!isInterruption(e) && running) {
        Logger.error(e);
        callbacks.error(stats, new Exception("[" + describe() + "] :\n" + e.getMessage(), e));
        // The early return skips the final cancelled or complete call, but the finally block still
        // closes both ends.
        return;
      } else {
        interrupted = true;
      }
    } catch (Exception e) {
      Logger.error(e, "Unexpected error: " + e);
      callbacks.error(stats, new Exception("[" + describe() + "] :\n" + e.getMessage(), e));
      return;
    } finally {
      finished = true;
      try {
        // A close failure is reported through error, and the run still continues to cancelled or
        // complete below, so both can be called.
        dispose();
      } catch (Exception e) {
        Logger.warn(e);
        callbacks.error(stats, new Exception("[" + describe() + "] :\n" + e.getMessage(), e));
      }
    }

    if (interrupted) {
      callbacks.cancelled(stats);
    } else {
      // The result message is stored first, so complete() sees it as the status.
      String message = target.getResultMessage();
      if (message != null) {
        stats.setStatus(message);
      }
      callbacks.complete(stats);
    }
  }

  private void dispose() throws Exception {
    // The target is closed before the source, and if it throws, source.close is not reached.
    target.close();
    source.close();
  }

  /**
   * Walks the whole cause chain, so an ImportException that wraps a MongoInterruptedException
   * returns true.
   */
  public static boolean isInterruption(Throwable e) {
    while (e != null) {
      if (e instanceof InterruptedException || e instanceof MongoInterruptedException) {
        return true;
      }
      e = e.getCause();
    }
    return false;
  }

  public void setCallbacks(ImportObserver callbacks) {
    // Only one observer may be attached, and only to a pipeline that was created with NO_OP.
    if (this.callbacks != ImportObserver.NO_OP) {
      throw new IllegalStateException("Callbacks for this importer/exporter have been set already");
    }
    this.callbacks = callbacks;
  }

  @Override
  public boolean isStarted() {
    return started;
  }

  @Override
  public boolean isFinished() {
    return finished;
  }

  @Override
  public void cancel() {
    // Only sets the flag; a read or write already in progress finishes before the loop sees it.
    running = false;
    callbacks.status("Cancelling...");
  }

  @Override public long getTotal() {
    return totalSize;
  }

  @Override public long getProgress() {
    return transferred;
  }
}
