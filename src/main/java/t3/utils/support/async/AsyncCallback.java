package t3.utils.support.async;

/**
 * Told by {@link TaskRunner} how a task ended. Results are delivered by the task itself, through
 * the deliver methods of the callback classes.
 */
public interface AsyncCallback
{
    /**
     * The task finished without an exception.
     */
    default void onSuccess()
    {
    }

    /**
     * The task threw an exception.
     */
    void onFailure(Throwable error);
}
