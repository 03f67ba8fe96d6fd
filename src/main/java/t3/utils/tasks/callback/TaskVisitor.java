package t3.utils.tasks.callback;

/**
 * Told how a run of a task ended.
 */
public interface TaskVisitor {

	void onFinished(boolean success, String result);
}
