/*
 * Builds restore documents from change records. Each batch of ChangeRecords from the index is
 * looked up in the live Mongo collection with an _id $in query, and every document found has its
 * record's changes replayed by ChangeApplier.applyChanges. For records whose document is not in
 * the collection, buildPair makes a document instead, and only its match document (the _id plus
 * set fields) is kept.
 */
package app.mongo.restore;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bson.Document;

import app.mongo.convert.ChangeApplier;
import app.mongo.convert.DocumentPair;
import t3.core.cache.Index;
import t3.mongo.cache.records.changes.ChangeRecord;
import app.cache.secure.CacheException;
import app.cache.secure.CryptoException;
import app.cache.secure.SecureCollectionStore;
import app.capture.NanoTicket;
import app.mongo.ids.DocumentId;
import t3.utils.connman.Connection2;

public class UpdateCursor implements BatchCursor {

    private final SecureCollectionStore factory;
    private final Connection2 connManager;
    private final String database;
    private final String collection;
    private final NanoTicket filter;
    private Index source;
    private MongoCollection mongoCollection;

    public UpdateCursor(SecureCollectionStore factory, Connection2 connManager, String database, String collection, NanoTicket filter){
        this.factory = factory;
        this.connManager = connManager;
        this.database = database;
        this.collection = collection;
        this.filter = filter;
    }

    @Override
    public void init() throws CacheException{
        // Both the change index and the Mongo collection stay null until init runs.
        source = factory.openIndex(collection, filter);
        mongoCollection =
                connManager.getDatabase(database).getCollection(collection);
    }

    @Override
    public boolean hasNext() throws SQLException {
        return source.hasNext();
    }

    @Override
    public List nextBatch(int batchSize) throws SQLException, CryptoException {
        List data = new ArrayList<Document>();
        // As in DeleteCursor, each pass asks for batchSize more records, so the result can exceed
        // batchSize.
        while(source.hasNext() && data.size() < batchSize) {
            List result = source.nextBatch(batchSize);
            List ids = new ArrayList();
            // The map is keyed by DocumentId so found documents can be matched back through
            // fromDocument's string-based equality. If one id appears twice in a batch, the later
            // record replaces the earlier one, so only that record is applied.
            HashMap map = new HashMap();// <DocumentId, ChangeRecord>
            for(var item: result){
                ChangeRecord change = (ChangeRecord)item;
                DocumentId id = change.getDocumentId();
                ids.add(id.getValue());
                map.put(id, change);
            }
            Document filterDocument = new Document("_id", new Document("$in", ids));
            MongoCursor cursor = mongoCollection.find(filterDocument).cursor();
            while (cursor.hasNext()) {
                Document doc = (Document)cursor.next();
                // Removing the record leaves only ids with no matching document in the map once
                // the query finishes.
                Document newDocument = ChangeApplier.applyChanges((ChangeRecord)map.remove(DocumentId.fromDocument(doc)), doc);
                data.add(newDocument);
            }
            for(var remainingVal : map.values()){
                ChangeRecord rec = (ChangeRecord)remainingVal;
                DocumentPair pair = ChangeApplier.buildPair(rec);
                // The change document holding the unset fields is not used here.
                data.add(pair.matchDocument);
            }
        }

        return data;
    }

    @Override
    public void close() throws Exception{
        // Closes the change index.
        source.close();
    }
}
