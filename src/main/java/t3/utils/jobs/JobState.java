package t3.utils.jobs;

/**
 * JobQueue cancellation acts only on jobs in PENDING or RUNNING.
 */
public enum JobState {
    /**
     * Indicates that the task is currently running.
     */
    RUNNING,
    /**
     * Indicates that this job has completed.
     */
    DONE,
    /**
     * Indicates that a problem occurred while running this job.
     */
    ERROR,
    /**
     * Pending means that the job is scheduled, but does not run yet.
     */
    PENDING,
    /**
     * Waiting means that the job is currently waiting.
     */
    WAITING
}
