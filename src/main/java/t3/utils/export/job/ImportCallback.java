/*
 * Holds back a TaskRunnable until resume() is called, then runs it on the calling thread, and
 * carries a JobState along with it.
 */
package t3.utils.export.job;

import app.utils.docsview.JobState;
import app.utils.docsview.TaskRunnable;

public class ImportCallback implements TaskRunnable {

  private final JobState state;
  private final Object lock = new Object();
  private final TaskRunnable task;
  /**
   * Starts true, so run() blocks until resume() is first called.
   */
  private volatile boolean paused = true;

  public ImportCallback(final TaskRunnable callback, final JobState state) {
    this.state = state;
    this.task = callback;
  }

  public void resume() {
    synchronized (lock) {
      paused = false;
      // notifyAll wakes every thread waiting in run(), not just one.
      lock.notifyAll();
    }
  }

  @Override public void run() {
    synchronized (lock) {
      // The loop re-checks the flag after each wake-up, so a wake-up that arrives while still
      // paused goes back to waiting.
      while (paused) {
        try {
          lock.wait();
        } catch (InterruptedException e) {
          // An interrupt while waiting becomes a RuntimeException, and the wrapped task is then
          // never run.
          throw new RuntimeException(e);
        }
      }
    }

    task.run();
  }

  @Override
  public boolean isStarted() {
    // Status and control calls go straight to the wrapped task and ignore the pause gate.
    return task.isStarted();
  }

  @Override
  public boolean isFinished() {
    return task.isFinished();
  }

  @Override
  public void cancel() {
    task.cancel();
  }

  @Override public long getTotal() {
    return task.getTotal();
  }

  @Override public long getProgress() {
    return task.getProgress();
  }

  public JobState getState() {
    return this.state;
  }
}
