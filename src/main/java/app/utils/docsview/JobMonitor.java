package app.utils.docsview;

import java.util.concurrent.Future;

/**
 * Watches one running job for its owner: the task (for progress and cancelling), its future and
 * the state the job reports.
 */
class JobMonitor {

	private final JobOwner owner;
	private final TaskRunnable task;
	private final Future future;
	/**
	 * Volatile, so a state set from the job's thread is seen by other threads.
	 */
	private volatile JobState state;

	private JobMonitor(JobOwner owner, TaskRunnable task, Future future, JobState state) {
		this.owner = owner;
		this.task = task;
		this.future = future;
		this.state = state;
	}

	static JobMonitor create(JobOwner owner, TaskRunnable task, Future future, JobState state) {
		return new JobMonitor(owner, task, future, state);
	}

	void setState(JobState state) {
		this.state = state;
	}
}
