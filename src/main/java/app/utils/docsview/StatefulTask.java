package app.utils.docsview;

/**
 * A TaskRunnable that keeps its started, finished and cancelled state in fields that its run method sets.
 */
public abstract class StatefulTask implements TaskRunnable {

	/**
	 * Volatile because the run sets these on a worker while other threads read them.
	 */
	protected volatile boolean started;
	protected volatile boolean finished;
	protected volatile boolean cancelled;

	@Override
	public boolean isStarted() {
		return started;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public void cancel() {
		cancelled = true;
	}
}
