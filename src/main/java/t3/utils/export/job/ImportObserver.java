/*
 * Defines the callbacks a pipeline reports to; only complete, cancelled and error must be
 * implemented.
 */
package t3.utils.export.job;

public interface ImportObserver {
  void complete(ImportEvent stats);
  void cancelled(ImportEvent stats);

  default void fail(ImportEvent stats, String message) {
    // Failures given as text are wrapped into an Exception and passed on to error.
    error(stats, new Exception(message));
  }

  void error(ImportEvent stats, Throwable throwable);

  default void status(String text) { }
  default void progress(long progress, long total) { }

  /**
   * The shared no-op instance is also how ImportPipeline tells that no observer has been set.
   */
  ImportObserver NO_OP = new NoOpCallbacks();
}
