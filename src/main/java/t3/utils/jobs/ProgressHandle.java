package t3.utils.jobs;

/**
 * Handed to a job's task: the task reports its work through it and checks whether the job was
 * cancelled.
 */
public class ProgressHandle {

    private final boolean cancelable;

    /**
     * Volatile: the task thread writes these fields while the refresh timer and other threads read
     * them.
     */
    private volatile boolean cancelled = false;
    private volatile long workDone = 0L;
    private volatile long totalWork = 0L;

    ProgressHandle(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean isCancelable() {
        return this.cancelable;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    /**
     * Package-private; CodeResult.markCancelled sets it.
     */
    void cancel() {
        this.cancelled = true;
    }

    public void setProgress(long done, long total) {
        // The two values are written separately, so a reader can see the new done with the old
        // total.
        this.workDone = done;
        this.totalWork = total;
    }

    public long getWorkDone() {
        return this.workDone;
    }

    public long getTotalWork() {
        return this.totalWork;
    }

}
