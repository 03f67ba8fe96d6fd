package t3.utils.tasks.callback;

import app.task.Task;

/**
 * Hears how a run of a task ended (on the UI thread).
 */
public interface TaskVisitor {

	/**
	 * @param output what the task printed, e.g. the shell's output; null when it failed before
	 * @param error why the task failed, or null when it succeeded
	 */
	void finished(Task task, String output, Throwable error);
}
