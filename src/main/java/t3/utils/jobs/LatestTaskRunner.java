/*
 * Runs submitted Runnables on a shared daemon thread pool, keeping only the newest task that has
 * not yet started. Each submit stores a new holder, cancels the future of the holder it replaced
 * and schedules runNext. runNext claims and runs the stored holder under a lock, so tasks of one
 * runner never overlap.
 */
package t3.utils.jobs;

import com.mongodb.internal.thread.DaemonThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.math3.exception.NullArgumentException;

/**
 * Runs only the most recently submitted task; a task replaced before it
 * started gets its future cancelled.
 */
public class LatestTaskRunner {

    /**
     * Shared by every instance; daemon threads do not keep the JVM alive.
     */
    private static final ExecutorService executor = Executors
            .newCachedThreadPool(new DaemonThreadFactory("Acme." + LatestTaskRunner.class.getSimpleName()));

    private final Object lock = new Object();
    private final AtomicReference latestTask = new AtomicReference<>();

    private void runNext() {

        synchronized (this.lock) {
            // Clearing the slot claims the task, so the extra runNext calls scheduled by later
            // submits find null and return.
            TaskHolder holder = (TaskHolder) this.latestTask.getAndSet(null);
            if (holder == null) {
                return;
            }
            try {
                holder.task.run();
                holder.future.complete(null);
            } catch (Exception e) {
                holder.future.completeExceptionally(e);
            }
        }
        // Called after leaving the lock, so a task submitted while this one ran is picked up.
        this.runNext();
    }

    public Future submit(Runnable t) {
        if (null == t) {
            throw new NullArgumentException();
        }
        TaskHolder holder = new TaskHolder(t);
        synchronized (this.lock) {
            Object previous = this.latestTask.getAndSet(holder);
            // Only a holder that never started is found here, since a running task's holder was
            // already cleared.
            if (previous != null) {
                ((TaskHolder) previous).future.cancel(false);
            }
            executor.submit(this::runNext);
        }
        return holder.future;
    }
}
