package t3.utils.jobs;

import com.mongodb.internal.thread.DaemonThreadFactory;

import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.eclipse.swt.graphics.Image;
import org.pmw.tinylog.Logger;

import app.utils.docsview.JobOwner;

/**
 * A job of a {@link JobQueue}: runs its task on a background thread, keeps its state and children,
 * and refreshes its progress on a timer of its own until it is finished.
 */
public class CodeResult {

    private static final long REFRESH_PERIOD_MS = 500L;

    /**
     * One cached pool of daemon threads for all jobs, so running jobs do not keep the JVM alive.
     */
    private static final ExecutorService executor = Executors
            .newCachedThreadPool(new DaemonThreadFactory("Job"));

    private final JobQueue queue;
    final CodeResult parent;
    final String title;
    final String description;
    private final JobOwner owner;
    private final Consumer task;
    private final Set progressStyles;
    final Image image;
    private final ProgressHandle progressHandle;
    private final Runnable onDone;
    private final Consumer onError;
    private final AutoCloseable resource;

    /**
     * Copy-on-write, so children can be added while the list is being iterated.
     */
    private final List children = new CopyOnWriteArrayList<>();
    /**
     * Volatile so getState and isFinished can read it without the lock.
     */
    private volatile JobState state = JobState.PENDING;
    /**
     * -1 differs from the handle's starting 0, so the first updateProgress always notifies.
     */
    private long lastWorkDone = -1L;
    private boolean released = false;

    CodeResult(JobQueue queue, CodeResult parent, String title, String description, JobOwner owner, Consumer task,
            Set progressStyles, Image image, boolean cancellable, Runnable onDone, Consumer onError,
            AutoCloseable resource) {
        this.queue = queue;
        this.parent = parent;
        this.title = title;
        this.description = description;
        this.owner = owner;
        this.task = task;
        this.progressStyles = progressStyles;
        this.image = image;
        this.progressHandle = new ProgressHandle(cancellable);
        this.onDone = onDone;
        this.onError = onError;
        this.resource = resource;
        // The child registers itself while it is constructed, before it is started.
        if (parent != null) {
            parent.children.add(this);
        }
    }

    /**
     * Runs the task on a background thread and refreshes the progress until the job is finished.
     */
    void start() {
        // A daemon timer per job; first refresh 500 ms after start, then every 500 ms.
        Timer timer = new Timer("Job progress " + this.title, true);
        timer.schedule(new ProgressRefreshTask(this, timer), REFRESH_PERIOD_MS, REFRESH_PERIOD_MS);
        executor.submit(this::run);
    }

    private void run() {
        // Check and change under the lock, so a cancel racing with the start either stops the run
        // or finds it running.
        synchronized (this) {
            // A job cancelled while pending never runs.
            if (this.state != JobState.PENDING) {
                return;
            }
            this.state = JobState.RUNNING;
        }
        // Listeners are notified outside the lock.
        this.queue.notifyChanged(this);
        try {
            this.task.accept(this.progressHandle);
        } catch (Exception e) {
            // The message can be null when the exception has none.
            this.markFailed(e.getMessage(), e);
            return;
        }
        // onDone runs only if this call moved the job to DONE; a job cancelled or failed during
        // its task skips it.
        if (this.finish(JobState.DONE) && this.onDone != null) {
            this.onDone.run();
        }
    }

    /**
     * Moves an unfinished job to the given final state; false if it was finished already.
     */
    private boolean finish(JobState s) {
        // The first caller to finish the job wins; every later call returns false and changes
        // nothing.
        synchronized (this) {
            if (this.isFinished()) {
                return false;
            }
            this.state = s;
        }
        this.queue.notifyChanged(this);
        return true;
    }

    public void markFailed(String msg, Exception e) {
        if (this.finish(JobState.ERROR)) {
            Logger.debug(e, "Job '{}' failed: {}", this.title, msg);
            if (this.onError != null) {
                this.onError.accept(e);
            }
        }
    }

    public void markCancelled(String msg, Exception e) {
        // The flag is set even on a finished job, so a task still running sees it through
        // isCancelled.
        this.progressHandle.cancel();
        // A cancelled job ends in ERROR too, but onError is not called.
        if (this.finish(JobState.ERROR)) {
            Logger.debug("Job '{}' cancelled: {}", this.title, msg);
        }
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public JobState getState() {
        return this.state;
    }

    public List getChildren() {
        // A snapshot; later children do not appear in it.
        return List.copyOf(this.children);
    }

    public boolean isFinished() {
        // Only DONE and ERROR count as finished; PENDING and RUNNING are active.
        return this.state == JobState.DONE || this.state == JobState.ERROR;
    }

    public boolean isActive() {
        return !this.isFinished();
    }

    public ProgressHandle getProgressHandle() {
        return this.progressHandle;
    }

    /**
     * A child of a parent that only counts its finished children takes the parent down with it.
     */
    public boolean cancelsParent() {
        return this.parent != null
                && this.parent.progressStyles.contains(ProgressStyle.PROGRESS_AS_NUM_OF_FINISHED_CHILDREN);
    }

    public JobOwner getOwner() {
        return this.owner;
    }

    /**
     * Tells the queue's listeners when the task has reported new work.
     */
    public void updateProgress() {
        long done = this.progressHandle.getWorkDone();
        // Listeners are told only when the work done has changed since the last call.
        if (done != this.lastWorkDone) {
            this.lastWorkDone = done;
            this.queue.notifyChanged(this);
        }
    }

    /**
     * Frees the job's resource; only the first call closes it.
     */
    public synchronized void release() {
        // The flag is checked and set under the lock, so the resource is closed at most once even
        // with concurrent calls.
        if (this.released) {
            return;
        }
        this.released = true;
        if (this.resource != null) {
            try {
                this.resource.close();
            } catch (Exception e) {
                // A failing close is logged, and the job still counts as released.
                Logger.error(e, "Failed to release job resource");
            }
        }
    }

}
