package t3.utils.support.async;

import java.util.function.Consumer;

/**
 * Runs a success action once the task has delivered its count, or passes the task's exception to
 * an error handler.
 */
public class CountCallback extends ResultCallback
{
    private final Runnable onSuccess;

    public CountCallback(Runnable onSuccess, Consumer onError)
    {
        // No result consumer is given, so the inherited deliver does nothing. Tasks must call
        // deliverCount for the success action to run.
        super(null, onError);
        this.onSuccess = onSuccess;
    }

    /**
     * The count itself is not passed on: any count, 0 included, means success.
     */
    public void deliverCount(long count)
    {
        if (onSuccess != null)
            onSuccess.run();
    }
}
