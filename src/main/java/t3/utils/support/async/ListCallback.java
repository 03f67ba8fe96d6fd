package t3.utils.support.async;

import java.util.Date;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Passes a list and the time it was taken to an entry handler, or the task's exception to an
 * error handler.
 */
public class ListCallback extends ResultCallback
{
    private final BiConsumer entryHandler;
    /**
     * Null until setTimestamp is called. deliverList passes whatever is set at that moment, so set
     * it before the task delivers.
     */
    private Date timestamp;

    public ListCallback(BiConsumer entryHandler, Consumer errorHandler)
    {
        // No result consumer is given, so a plain deliver is dropped and only deliverList reaches
        // the handler.
        super(null, errorHandler);
        this.entryHandler = entryHandler;
    }

    public void setTimestamp(Date timestamp)
    {
        this.timestamp = timestamp;
    }

    /**
     * Hands the list and the timestamp set before to the entry handler.
     */
    @SuppressWarnings("unchecked")
    public void deliverList(List list)
    {
        entryHandler.accept(list, timestamp);
    }
}
