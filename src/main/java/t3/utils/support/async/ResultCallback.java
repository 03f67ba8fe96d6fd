/*
 * Holds two optional raw consumers, one for a delivered result and one for a failure. Without an
 * error handler, failures are logged.
 */
package t3.utils.support.async;

import java.util.function.Consumer;

import org.pmw.tinylog.Logger;

/**
 * Passes a single result to a consumer, or the task's exception to an error handler.
 */
public class ResultCallback implements AsyncCallback
{
    private final Consumer onResult;
    private final Consumer onError;

    public ResultCallback(Consumer onResult, Consumer onError)
    {
        this.onResult = onResult;
        this.onError = onError;
    }

    @SuppressWarnings("unchecked")
    public void deliver(Object result)
    {
        // A null consumer drops the result, as in subclasses that pass null and deliver through
        // methods of their own.
        if (onResult != null)
            onResult.accept(result);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onFailure(Throwable error)
    {
        // Logging is the fallback, so a failure without a handler still leaves a trace.
        if (onError != null)
            onError.accept(error);
        else
            Logger.error(error);
    }
}
