/*
 * Builds restore documents from change records. applyChanges deep-copies an existing document by
 * writing it to shell-mode JSON and parsing it back, then replays each change entry in order: set
 * entries go through setPath and unset entries through OptionsCodec.removeField. buildPair makes
 * two documents that start with the record's _id, one collecting set fields and one collecting
 * unset fields, with dotted keys cut to their last segment. firstKey and firstValue read the first
 * non-_id entry of a change document, so each set or unset document is treated as one field.
 */
package app.mongo.convert;

import com.mongodb.MongoClientSettings;

import java.util.List;

import org.bson.Document;
import org.bson.codecs.BsonTypeClassMap;
import org.bson.codecs.DocumentCodec;
import org.bson.codecs.configuration.CodecRegistry;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.pmw.tinylog.Logger;

import t3.mongo.cache.records.changes.ChangeEntry;
import t3.mongo.cache.records.changes.ChangeRecord;
import app.mongo.ids.DocumentId;
import t3.utils.OptionsCodec;

public class ChangeApplier {

    public static Document applyChanges(ChangeRecord changeRecord, Document oldDoc) {
        CodecRegistry registry = MongoClientSettings.getDefaultCodecRegistry();
        DocumentCodec codec = new DocumentCodec(registry, new BsonTypeClassMap());
       
        // The JSON round trip gives a separate Document tree, so the edits below never reach
        // oldDoc or its nested documents and lists.
        String str = oldDoc.toJson(JsonWriterSettings.builder().outputMode(JsonMode.SHELL).build(), codec);
        Document newDoc = Document.parse(str);
        // Entries are replayed in the order the record returns them, so a later set on the same
        // path overwrites an earlier one. An entry that has a set document is never also checked
        // for an unset document here.
        for (ChangeEntry mentry : changeRecord.getChanges()) {
            var document = mentry.getSetDocument();
            if (document.isPresent()) {
                setPath(newDoc, document.get());
            } else {
                document = mentry.getUnsetDocument();
                if (document.isPresent()) {
                    // Only the first non-_id key is removed. Any further keys in the unset
                    // document are ignored.
                    String key = firstKey(document.get());
                    OptionsCodec.removeField(newDoc, key);
                }
            }
        }
        return newDoc;
    }

    /**
     * Unlike applyChanges, one entry here can add fields to both documents: its set fields go to
     * the match document and its unset fields to the change document.
     */
    public static DocumentPair buildPair(ChangeRecord changeRecord) {
        DocumentId id = changeRecord.getDocumentId();
        Document document = new Document("_id", id.getValue());
        Document newdoc = new Document("_id", id.getValue());
        for (ChangeEntry mentry : changeRecord.getChanges()) {
            var temp = mentry.getSetDocument();
            if (temp.isPresent()) {
                mergeFields(document, temp.get());
            }
            temp = mentry.getUnsetDocument();
            if (temp.isPresent()) {
                mergeFields(newdoc, temp.get());
            }
        }
        return new DocumentPair(document, newdoc);
    }

    private static void mergeFields(Document target, Document source) {
        for (var entry : source.entrySet()) {
            if ("_id".equals(entry.getKey())) {
                continue;
            }
            // Only the last path segment is kept, so "a.b.c" is stored as "c". Two paths ending in
            // the same name collide, and the later entry wins.
            target.put(lastSegment(entry.getKey()), entry.getValue());
        }
    }

    private static String lastSegment(String str) {
        // The dot is escaped because split takes a regex. A key with no dot is returned unchanged,
        // and "a.b" gives "b".
        String[] parts = str.split("\\.");
        return parts[parts.length - 1];
    }

    /**
     * Returns null when the document is empty or holds only _id. setPath needs a non-null result
     * here.
     */
    private static String firstKey(Document doc) {
        for (var entry : doc.entrySet()) {
            if ("_id".equals(entry.getKey())) {
                continue;
            }
            return entry.getKey();
        }
        return null;
    }

    private static Object firstValue(Document doc) {
        for (var entry : doc.entrySet()) {
            if ("_id".equals(entry.getKey())) {
                continue;
            }
            return entry.getValue();
        }
        return null;
    }

    // Follows the dotted key of doc through parent and sets its value in the last container reached.
    private static void setPath(Document parent, Document doc) {
        // path is the final segment, used as the field name or list index in whatever container
        // the walk ends on.
        String[] parts = firstKey(doc).split("\\.");
        String path = parts[parts.length - 1];

        Object z = parent;
        Object previous = null;
        // previous trails z by one step, so after the loop it is the container that should hold
        // the last segment. For parent {a:{b:1}} and key "a.b", previous ends as {b:1} and b is
        // overwritten. A missing name does not move z, so later segments are looked up in the same
        // container: "a.x.y" on {a:{}} puts y into {} without creating x.
        for (String key : parts) {
            previous = z;
            if (z instanceof Document && ((Document) z).containsKey(key)) {
                z = ((Document) z).get(key);
            } else if (z instanceof List) {
                try {
                    List list = (List) z;
                    int x = Integer.parseInt(key);
                    // An index at or past the end stops the walk, leaving previous pointing at
                    // this list.
                    if (x >= list.size()) {
                        break;
                    }
                    z = list.get(x);
                } catch (NumberFormatException ex) {
                    Logger.error(ex);
                    return;
                }
            }
        }
        Object value = firstValue(doc);
        if (previous instanceof Document) {
            Document previousAsDoc = (Document) previous;
            if (!previousAsDoc.containsKey(path)) {
                previousAsDoc.put(path, value);
            } else {
                previousAsDoc.replace(path, value);
            }
        } else if (previous instanceof List) {
            List previousAsList = (List) previous;
            // The last segment must be numeric here. An index at or beyond the size appends, so
            // "arr.5" on a two-element list adds the value at position 2.
            int index = Integer.parseInt(path);
            if (index >= previousAsList.size()) {
                previousAsList.add(value);
            } else {
                previousAsList.set(index, value);
            }
        }
    }
}
