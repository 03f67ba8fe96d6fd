package t3.utils.support.async;

/**
 * A piece of work that {@link TaskRunner} runs on a background thread. An exception thrown by
 * {@link #run()} reaches the error handler of the task's callback.
 */
public abstract class AsyncTask implements Runnable
{
}
