package app.utils.docsview;

/**
 * Turns a plain Runnable into a TaskRunnable. A cancel before the start keeps it from running; a
 * running Runnable cannot be stopped.
 */
class DocumentFinalizer extends StatefulTask {

	private final Runnable runnable;

	DocumentFinalizer(Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void run() {
		// A cancel that comes after this check does not stop the run.
		if (cancelled)
			return;
		started = true;
		try {
			runnable.run();
		} finally {
			// Set even when the Runnable throws; the exception still propagates.
			finished = true;
		}
	}
}
