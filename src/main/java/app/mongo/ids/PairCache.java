/*
 * Insertion-ordered map from a document id to a pair of old and new documents. removeEldestEntry
 * caps its size by evicting the earliest inserted id.
 */
package app.mongo.ids;

import java.util.LinkedHashMap;
import java.util.Map;

import javafx.util.Pair;

import org.bson.Document;

public class PairCache extends LinkedHashMap<DocumentId, Pair<Document, Document> > {

    public void addPair(DocumentId id, Document oldDoc, Document newDoc) {
        // Putting an id that is already present replaces its pair but keeps its original insertion
        // position, so re-adding does not protect an entry from eviction.
        this.put(id, new Pair<Document, Document>(oldDoc, newDoc));
    }

    public boolean hasPair(DocumentId id){
        return this.containsKey(id);
    }

    /**
     * The pair's value is the new document and its key is the old one. An id that was never added
     * or has been evicted makes get return null, so check hasPair first.
     */
    public Document getNewDocument(DocumentId id) {
        return this.get(id).getValue();
    }

    public Document getOldDocument(DocumentId id) {
        return this.get(id).getKey();
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<DocumentId, Pair<Document, Document>> eldest) {
        // keeps at most 1000 entries, dropping the oldest
        return this.size() > 1000;
    }

    public static PairCache create() {
        return new PairCache();
    }
}
