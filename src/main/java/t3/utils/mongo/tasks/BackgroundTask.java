package t3.utils.mongo.tasks;

/**
 * A task handed in from outside the documents view to run on the query executor.
 */
public abstract class BackgroundTask extends AsyncTask {
}
