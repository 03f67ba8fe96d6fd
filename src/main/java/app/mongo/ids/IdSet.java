/*
 * Thin Iterable wrapper over a set of DocumentIds. Membership follows DocumentId's string-based
 * equals and hashCode.
 */
package app.mongo.ids;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class IdSet implements Iterable<DocumentId> {

    private final Set<DocumentId> ids;

    private IdSet(Set<DocumentId> ids) {
        this.ids = ids;
    }

    private IdSet() {
        this.ids = new HashSet<DocumentId>();
    }

    public void add(DocumentId id) {
        ids.add(id);
    }

    public boolean remove(DocumentId id) {
        return ids.remove(id);
    }

    public boolean contains(DocumentId id) {
        return ids.contains(id);
    }

    public boolean isEmpty() {
        return ids.isEmpty();
    }

    public int size(){
        return ids.size();
    }

    @Override
    public Iterator<DocumentId> iterator() {
        return ids.iterator();
    }

    /**
     * The given set becomes the backing store itself, so later changes made through either
     * reference are seen by both.
     */
    public static IdSet wrap(Set<DocumentId> ids) {
        return new IdSet(ids);
    }

    /**
     * Starts with a fresh HashSet that no other code can reach.
     */
    public static IdSet empty() {
        return new IdSet();
    }
}
