package app.utils.docsview;

/**
 * A job of the documents view, as it is handed around: the filter a DocResultSet was made for,
 * the state a task chain reports while a task runs, the job a view starts. No caller asks anything
 * of it but equality.
 */
public class JobState {
}
