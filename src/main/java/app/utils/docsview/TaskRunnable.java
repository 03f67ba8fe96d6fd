package app.utils.docsview;

public interface TaskRunnable extends Runnable, TrackedTask {
   @Override
   void run();

   @Override
   boolean isCancelled();

   @Override
   boolean isFinished();

   @Override
   void cancel();

   /**
    * Runnables that report no progress default to zero total and zero done.
    */
   @Override
   default long getTotalWork() {
      return 0L;
   }

   @Override
   default long getWorkDone() {
      return 0L;
   }

   static TaskRunnable wrap(Runnable runnable) {
      return new DocumentFinalizer(runnable);
   }
}
