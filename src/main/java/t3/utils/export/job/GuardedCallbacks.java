/*
 * Puts a switch in front of an ImportObserver so that events can be cut off while a pipeline keeps
 * running.
 */
package t3.utils.export.job;

/** Prevents any events from happening on the delegate after #stop() is called. */
public class GuardedCallbacks implements ImportObserver {
  private final ImportObserver delegate;
  /**
   * Volatile so that a stop() from another thread is seen by the thread that delivers events.
   */
  private volatile boolean stopped = false;

  public void stop() {
    this.stopped = true;
  }

  public GuardedCallbacks(ImportObserver delegate) {
    this.delegate = delegate;
  }

  /**
   * The flag is checked before each forward, so a call that has already passed the check still
   * reaches the delegate.
   */
  @Override public void complete(ImportEvent stats) {
    if (!stopped) delegate.complete(stats);
  }

  @Override public void cancelled(ImportEvent stats) {
    if (!stopped) delegate.cancelled(stats);
  }

  @Override public void fail(ImportEvent stats, String message) {
    if (!stopped) delegate.fail(stats, message);
  }

  @Override public void error(ImportEvent stats, Throwable throwable) {
    if (!stopped) delegate.error(stats, throwable);
  }

  @Override public void status(String text) {
    if (!stopped) delegate.status(text);
  }

  @Override public void progress(long progress, long total) {
    if (!stopped) delegate.progress(progress, total);
  }
}
