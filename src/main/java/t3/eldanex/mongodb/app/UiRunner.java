package t3.eldanex.mongodb.app;

import org.eclipse.swt.widgets.Display;

/**
 * Runs work on the UI thread.
 */
public final class UiRunner {

	private UiRunner() {
	}

	/**
	 * Runs the task on the UI thread and returns when it has finished; on the UI thread itself it
	 * runs at once.
	 */
	public static void runAndWait(final Runnable task) {
		// Display.getDefault() gives the display the UI thread owns, whichever thread calls this.
		final Display display = Display.getDefault();
		if (display.getThread() == Thread.currentThread()) {
			task.run();
		} else {
			// Blocks the calling thread until the UI thread has run the task.
			display.syncExec(task);
		}
	}
}
