/*
 * Forwards every import event to a delegate observer. When the outcome matches a configured
 * trigger, it also calls resume on each registered callback. With no triggers given, ALL is used,
 * so callbacks resume on any outcome. Both error and fail count as ON_FAILED.
 */
package t3.utils.importer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import t3.utils.export.job.ImportCallback;
import t3.utils.export.job.ImportEvent;
import t3.utils.export.job.ImportObserver;

public class TriggeredObserver implements ImportObserver {
  private final TriggerEvent[] triggers;
  private final ImportObserver delegate;
  private final List<ImportCallback> callbacks = new ArrayList<>();

  public TriggeredObserver(ImportObserver delegate, List<ImportCallback> callbacks, TriggerEvent ... triggers) {
    this.delegate = delegate;
    // The callbacks are copied into an internal list, so later changes to the caller's list are
    // not seen.
    this.callbacks.addAll(callbacks);
    if(triggers == null || triggers.length == 0) {
      this.triggers = new TriggerEvent[]{TriggerEvent.ALL};
    } else {
      this.triggers = triggers;
    }
  }

  @Override
  public void complete(ImportEvent origin) {
    // Completion resumes callbacks before notifying the delegate, while the other outcomes notify
    // the delegate first.
    if(Arrays.stream(triggers).anyMatch(t -> t == TriggerEvent.ON_COMPLETED || t == TriggerEvent.ALL)) {
      callbacks.forEach(c -> c.resume());
    }
    delegate.complete(origin);
  }

  @Override
  public void cancelled(ImportEvent origin) {
    delegate.cancelled(origin);
    if(Arrays.stream(triggers).anyMatch(t -> t == TriggerEvent.ON_ABORTED || t == TriggerEvent.ALL)) {
      callbacks.forEach(c -> c.resume());
    }
  }

  @Override
  public void fail(ImportEvent origin, String error) {
    delegate.fail(origin, error);
    if(Arrays.stream(triggers).anyMatch(t -> t == TriggerEvent.ON_FAILED || t == TriggerEvent.ALL)) {
      callbacks.forEach(c -> c.resume());
    }
  }

  @Override
  public void error(ImportEvent origin, Throwable error) {
    delegate.error(origin, error);
    if(Arrays.stream(triggers).anyMatch(t -> t == TriggerEvent.ON_FAILED || t == TriggerEvent.ALL)) {
      callbacks.forEach(c -> c.resume());
    }
  }

  /**
   * Status and progress never resume callbacks.
   */
  @Override
  public void status(String message) {
    delegate.status(message);
  }

  @Override
  public void progress(long current, long total) {
    delegate.progress(current, total);
  }
}
