package app.utils.docsview;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

import org.apache.commons.math3.util.Pair;

/**
 * Runs a set of synchronous/asynchronous tasks in succession, providing means
 * to obtain their current state.
 * 
 */
public class ViewType implements TaskRunnable {

	/**
	 * Each pair holds the state reported while its task runs and the task itself. Tasks run in
	 * list order.
	 */
	private Queue<Pair<JobState, TaskRunnable>> pending;

	private JobState first;
	private JobState current;
	private TaskRunnable running;
	private boolean cancelled = false;

	private JobMonitor monitor;

	/**
	 * Flag used to synchronize starting up of this job chain with creation of
	 * the monitor
	 */
	private Semaphore started = new Semaphore(0);

	public ViewType(List<Pair<JobState, TaskRunnable>> tasks) {

		this.pending = Lists.newLinkedList();
		tasks.forEach(pending::add);

		// The first task is dequeued here already, so an empty list is rejected at construction.
		first = advance();
		if (first == null) {
			throw new IllegalArgumentException("BackgroundTask chain can't be empty");
		}
	}

	private JobState advance() {
		if (pending.isEmpty()) {
			return null;
		}
		// peek then poll take the state and the task from the same head pair.
		current = pending.peek().getFirst();
		running = pending.poll().getSecond();
		if (monitor != null) {
			monitor.setState(current);
		}
		return current;
	}

	@SuppressWarnings("rawtypes")
	public void start(JobOwner owner, Future taskHandle) {
		monitor = JobMonitor.create(owner, this, taskHandle, first);
		monitor.setState(first);
		// free to run now that the monitor has been initialized
		started.release();
	}

	@Override
	public void run() {
		// Blocks until start has created the monitor, so every state change reaches it.
		try {
			// wait for the monitor to be set
			started.acquire();
		} catch (InterruptedException e) {
			// If interrupted before start, no task runs.
			return;
		}
		// The first task was dequeued in the constructor. Each loop runs the current task, then
		// advances to the next.
		do {
			running.run();
		} while (advance() != null);
	}

	/**
	 * Cancellation is sticky: once any running task reports it, the chain stays cancelled.
	 */
	@Override
	public boolean isCancelled() {
		// once cancelled, the chain stays cancelled
		cancelled |= running.isCancelled();
		return cancelled;
	}

	@Override
	public boolean isStarted() {
		return monitor != null;
	}

	@Override
	public boolean isFinished() {
		// Done only when the last task has finished and none are left.
		return running.isFinished() && pending.isEmpty();
	}

	@Override
	public void cancel() {
		running.cancel();
		// Emptying the queue makes the run loop stop after the current task.
		pending.clear();
	}

	@Override
	public long getProgress() {
		// Progress covers only the running task, not the whole chain.
		return running.getProgress();
	}

	@Override
	public long getTotal() {
		return running.getTotal();
	}

}
