/*
 * Flattens a supplier of lists into one stream of elements, looking one element ahead. peek
 * fetches the first element lazily. next returns that element and pulls the following one from a
 * buffer, which is refilled batch by batch until the supplier returns null, after which null is
 * returned.
 */
package t3.utils.cache;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.function.Supplier;

class BatchIterator {
    private final Supplier batchQuery;
    private final Queue buffer = new LinkedList();
    private Object current = null;
    /**
     * Set on the first peek, so the supplier is not called when the iterator is built.
     */
    private boolean initialISresolved = false;

    public BatchIterator(Supplier getNextBatch) {
        this.batchQuery = getNextBatch;
    }

    Object peek() {
        if(!initialISresolved) {
            current = resolveNext();
            initialISresolved = true;
        }
        return current;
    }

    Object next() {
        Object toReturn = peek();
        current = resolveNext();
        return toReturn;
    }

    // Pulls batches until one is non-empty; a null batch means the supplier is exhausted.
    private Object resolveNext() {
        while(buffer.isEmpty()) {
            List batch = (List)batchQuery.get();
            if(batch == null) {
                break;
            }
            buffer.addAll(batch);
        }
        if(buffer.isEmpty()) {
            return null;
        }
        else {
            return buffer.remove();
        }
    }
}
