/*
 * Keeps a list of jobs, newest first, and tells registered JobListener instances when jobs are
 * added, changed or removed. Jobs come from a UuidByteOrder builder got from builder(); addJob
 * copies the builder's fields into a new CodeResult. Cancelling visits a job's children first,
 * hands each active job to the onRemove callback, marks it failed or cancelled, and may then climb
 * to the parent. A listener that throws is logged, and the remaining listeners are still notified.
 */
package t3.utils.jobs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.pmw.tinylog.Logger;

import t3.utils.layout.LayoutUtils;
import app.utils.docsview.JobOwner;

public class JobQueue implements Cloneable {
    /**
     * Index 0 holds the most recently added job.
     */
    private final ArrayList jobs = new ArrayList<>();
    /**
     * Receives each active job that cancelJob processes, before its state is changed.
     */
    private final Consumer onRemove;
    private final List listeners = new ArrayList<>();

    public JobQueue(Consumer onRemove) {
        this.onRemove = onRemove;
    }

    public UuidByteOrder builder() {
        return new UuidByteOrder(this);
    }

    CodeResult addJob(UuidByteOrder b) {
        CodeResult job = new CodeResult(this, b.parent, b.title, b.description, b.owner, b.task, b.progressStyles, b.image, b.cancellable, b.onDone, b.onError, b.resource);
        this.jobs.add(0, job);
        this.notifyListeners((Consumer<JobListener>) (s) ->
        {
            // Only jobAdded is wrapped in LayoutUtils.asyncExec; jobChanged and jobRemoved run
            // directly on the notifying thread.
            LayoutUtils.asyncExec(() ->
            {
                s.jobAdded(job);
            });
        });
        return job;
    }

    public void notifyChanged(CodeResult j) {
        this.notifyListeners((Consumer<JobListener>) (s) ->
        {
            s.jobChanged(j);
        });
    }

    /**
     * Cancels a job and, recursively, its children.
     * <p>
     * Each cancelled job is handed to the removal callback. Pending jobs are
     * marked as failed, running or pending jobs with a cancelable progress
     * handle are marked as cancelled.
     *
     * @param notifyParentQueues whether the parent is cancelled as well if the
     *            job asks for it
     */
    private void cancelJob(CodeResult j, boolean notifyParentQueues) {
        // Null or inactive jobs end the recursion, which also stops a parent chain at its root.
        if (j == null || !j.isActive()) {
            return;
        }
        // Children are cancelled without climbing to parents, so a child that cancels its parent
        // does not recurse back into the job being cancelled here.
        for (CodeResult job : (List<CodeResult>) j.getChildren()) {
            this.cancelJob(job, false);
        }

        this.onRemove.accept(j);

        if (j.getState() == JobState.PENDING) {
            j.markFailed("", new Exception("Cancelled"));
        }

        // The state is read again after the pending check, so a job that markFailed already
        // handled is tested against its new state.
        if (null != j.getProgressHandle() && j.getProgressHandle().isCancelable()
                && (j.getState() == JobState.RUNNING || j.getState() == JobState.PENDING)) {
            j.markCancelled("", new Exception("Cancelled"));
        }

        // Only the top-level call climbs; a job whose cancelsParent is true cancels its parent,
        // and the parent may in turn cancel its own.
        if (notifyParentQueues) {
            if (j.cancelsParent()) {
                this.cancelJob(j.parent, true);
            }
        }

    }

    /**
     * Cancels a job, its children and, where the job asks for it, its parents.
     */
    public void cancel(CodeResult j) {
        this.cancelJob(j, true);
    }

    /**
     * Releases a job and removes it from the queue.
     */
    public void removeJob(CodeResult j) {
        j.release();
        this.jobs.remove(j);
        this.notifyListeners((Consumer<JobListener>) (s) ->
        {
            s.jobRemoved(j);
        });
    }

    public int countRunnableJobs() {
        // Counts listed jobs that are RUNNING with no RUNNING child; for example, job A running
        // with one running child and job B running with only finished children give 1.
        return (int) ((List<CodeResult>) getJobs()).stream().filter((job) ->
        {
            switch (job.getState()) {
                case RUNNING:
                    return 0 == (int) ((List<CodeResult>) job.getChildren()).stream().filter((child) ->
                    {
                        switch (child.getState()) {
                            case RUNNING:
                                return true;
                            default:
                                return false;
                        }
                    }).count();
                default:
                    return false;
            }
        }).count();
    }

    public List getJobs() {
        // Returns an unmodifiable copy, so callers can iterate while jobs are added or removed.
        return List.copyOf(this.jobs);
    }

    public void addListener(JobListener l) {
        this.listeners.add(l);
    }

    public void notifyListeners(Consumer f) {
        // Each listener runs in its own try block.
        for (JobListener l : (List<JobListener>) this.listeners) {
            try {
                f.accept(l);
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
    }

    /**
     * Matches owners by identity and calls release on each matching job, iterating a copy of the
     * list.
     */
    public void cancelJobsOf(JobOwner owner) {
        for (CodeResult job : (List<CodeResult>) getJobs()) {
            if (job.getOwner() == owner) {
                job.release();
            }
        }
    }
}
