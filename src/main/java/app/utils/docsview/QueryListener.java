package app.utils.docsview;

/**
 * The part of the UI that a background task runs for (a tab or panel); handed to
 * {@link t3.utils.support.async.TaskRunner} with the task.
 */
public interface QueryListener {
}
