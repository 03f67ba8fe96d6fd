/*
 * Immutable pair of two BsonEntry values, passed to a capture as its optional documentPair
 * setting.
 */
package app.capture;

import t3.utils.document.BsonEntry;

public class DocumentPair {

    private final BsonEntry first;
    private final BsonEntry second;

    public DocumentPair(BsonEntry first, BsonEntry second) {
        this.first = first;
        this.second = second;
    }

    public BsonEntry getFirst() {
        return first;
    }

    public BsonEntry getSecond() {
        return second;
    }
}
