package app.utils.docsview;

/**
 * Whether a task has started and whether it is done.
 */
public interface TaskStatus {

	boolean isStarted();

	boolean isDone();
}
