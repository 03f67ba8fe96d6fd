package t3.utils.support.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.pmw.tinylog.Logger;

import app.utils.docsview.QueryListener;

/**
 * Runs tasks on background threads and tells their callbacks how they ended.
 */
public final class TaskRunner
{
    /**
     * A cached pool starts a new thread whenever none is idle, so tasks run concurrently without a
     * bound. Daemon threads do not keep the JVM alive, so running tasks end at exit.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "TaskRunner");
        thread.setDaemon(true);
        return thread;
    });

    private TaskRunner()
    {
    }

    /**
     * Runs the task on a background thread. When it returns, the callback's onSuccess runs; when
     * it throws, the exception goes to the callback's onFailure. Both run on the task's thread.
     *
     * @param task the work
     * @param owner the part of the UI the task runs for, or null
     * @param callback told how the task ended
     */
    public static void execute(AsyncTask task, QueryListener owner, AsyncCallback callback)
    {
        EXECUTOR.execute(() -> {
            try
            {
                task.run();
            }
            catch (Throwable t)
            {
                Logger.debug(t, "Task {} failed", task.getClass().getSimpleName());
                callback.onFailure(t);
                // Returning here means onSuccess never follows onFailure.
                return;
            }
            // Runs after the task has delivered its result inside run(). An exception thrown here
            // is outside the try and never reaches onFailure.
            callback.onSuccess();
        });
    }

    /**
     * Same as {@link #execute(AsyncTask, QueryListener, AsyncCallback)}.
     */
    public static void run(AsyncTask task, QueryListener owner, AsyncCallback callback)
    {
        execute(task, owner, callback);
    }
}
