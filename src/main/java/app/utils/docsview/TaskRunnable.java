/*
 * Runnable that is also a tracked task. Implementors supply run, isFinished and cancel, while the
 * defaults report not cancelled and zero total and progress. wrap adapts a plain Runnable through
 * DocumentFinalizer.
 */
package app.utils.docsview;

public interface TaskRunnable extends Runnable, TrackedTask {
   @Override
   void run();

   @Override
   default boolean isCancelled() {
      return false;
   }

   @Override
   boolean isFinished();

   @Override
   void cancel();

   @Override
   default long getTotal() {
      return 0L;
   }

   @Override
   default long getProgress() {
      return 0L;
   }

   static TaskRunnable wrap(Runnable runnable) {
      return new DocumentFinalizer(runnable);
   }
}
