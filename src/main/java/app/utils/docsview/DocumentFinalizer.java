package app.utils.docsview;

/**
 * Turns a plain Runnable into a TaskRunnable. A cancel before the start keeps it from running; a
 * running Runnable cannot be stopped.
 */
class DocumentFinalizer implements TaskRunnable {

	private final Runnable runnable;
	private volatile boolean started;
	private volatile boolean finished;
	private volatile boolean cancelled;

	DocumentFinalizer(Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void run() {
		if (cancelled)
			return;
		started = true;
		try {
			runnable.run();
		} finally {
			finished = true;
		}
	}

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
