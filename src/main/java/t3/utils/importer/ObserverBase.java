/*
 * Lets import observers form a chain: each of the six callbacks shown forwards its arguments
 * unchanged to the next observer, and a subclass that overrides one passes the event on only if it
 * calls super.
 */
package t3.utils.importer;

import t3.utils.export.job.ImportEvent;
import t3.utils.export.job.ImportObserver;

/**
 * Hands every event on to the next observer; subclasses add to it.
 */
abstract class ObserverBase implements ImportObserver {
  final ImportObserver next;

  /**
   * next is not checked for null, so a null one fails only when the first event arrives.
   */
  ObserverBase(ImportObserver next) {
    this.next = next;
  }

  @Override
  public void complete(ImportEvent stats) {
    next.complete(stats);
  }

  @Override
  public void cancelled(ImportEvent stats) {
    next.cancelled(stats);
  }

  @Override
  public void fail(ImportEvent stats, String message) {
    next.fail(stats, message);
  }

  @Override
  public void error(ImportEvent stats, Throwable throwable) {
    next.error(stats, throwable);
  }

  @Override
  public void status(String text) {
    next.status(text);
  }

  @Override
  public void progress(long progress, long total) {
    next.progress(progress, total);
  }
}
