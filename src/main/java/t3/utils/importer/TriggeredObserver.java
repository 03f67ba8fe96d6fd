package t3.utils.importer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import t3.utils.io.importer.pipeline.ImportCallback;
import t3.utils.io.importer.pipeline.ImportEvent;
import t3.utils.io.importer.pipeline.ImportObserver;

/**
 * Decorator that fires callbacks on selected outcome events. With no triggers given it behaves as
 * ALL.
 */
public class TriggeredObserver implements ImportObserver {
  private final TriggerEvent[] triggers;
  private final ImportObserver delegate;
  private final List<ImportCallback> callbacks = new ArrayList<>();

  public TriggeredObserver(ImportObserver delegate, List<ImportCallback> callbacks, TriggerEvent ... triggers) {
    this.delegate = delegate;
    this.callbacks.addAll(callbacks);
    if(triggers == null || triggers.length == 0) {
      this.triggers = new TriggerEvent[]{TriggerEvent.ALL};
    } else {
      this.triggers = triggers;
    }
  }

  @Override
  public void onCompleted(ImportEvent origin) {
    // On completion, callbacks fire before the delegate is told; on abort and failure, they fire
    // after it.
    if(Arrays.stream(triggers).anyMatch(t -> t == TriggerEvent.ON_COMPLETED || t == TriggerEvent.ALL)) {
      callbacks.forEach(c -> c.fire());
    }
    delegate.onCompleted(origin);
  }

  @Override
  public void onAborted(ImportEvent origin) {
    delegate.onAborted(origin);
    if(Arrays.stream(triggers).anyMatch(t -> t == TriggerEvent.ON_ABORTED || t == TriggerEvent.ALL)) {
      callbacks.forEach(c -> c.fire());
    }
  }

  @Override
  public void onFailedMessage(ImportEvent origin, String error) {
    delegate.onFailedMessage(origin, error);
    if(Arrays.stream(triggers).anyMatch(t -> t == TriggerEvent.ON_FAILED || t == TriggerEvent.ALL)) {
      callbacks.forEach(c -> c.fire());
    }
  }

  @Override
  public void onFailedError(ImportEvent origin, Throwable error) {
    delegate.onFailedError(origin, error);
    if(Arrays.stream(triggers).anyMatch(t -> t == TriggerEvent.ON_FAILED || t == TriggerEvent.ALL)) {
      callbacks.forEach(c -> c.fire());
    }
  }

  @Override
  public void onMessage(String message) {
    delegate.onMessage(message);
  }

  @Override
  public void onProgress(long current, long total) {
    delegate.onProgress(current, total);
  }
}
