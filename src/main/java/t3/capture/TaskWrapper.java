package t3.capture;

import java.util.concurrent.CompletionException;

import app.utils.ThrowingRunnable;

/**
 * Makes a Runnable of a task that throws checked exceptions, for the executors.
 */
public final class TaskWrapper {

	private TaskWrapper() {
	}

	/** A checked exception of the task is thrown wrapped in a CompletionException. */
	public static Runnable wrap(ThrowingRunnable task) {
		// Unchecked exceptions and errors pass as they are. Only checked ones are wrapped, so none
		// is wrapped twice.
		return () -> {
			try {
				task.run();
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new CompletionException(e);
			}
		};
	}
}
