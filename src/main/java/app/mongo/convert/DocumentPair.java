/*
 * Holds the two documents that buildPair returns: the match document with set fields and the
 * change document with unset fields.
 */
package app.mongo.convert;

import org.bson.Document;

public class DocumentPair {
    public final Document matchDocument;
    public final Document changeDocument;

    public DocumentPair(Document matchDocument, Document changeDocument) {
        this.matchDocument = matchDocument;
        this.changeDocument = changeDocument;
    }
}
