/*
 * Reads ActionResult records from a collection opened through SecureCollectionStore with a
 * NanoTicket filter, and converts each one to a Document with DocumentParser.
 */
package app.mongo.restore;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import app.mongo.convert.DocumentParser;
import t3.core.cache.Collection2;
import t3.core.cache.record.document.ActionResult;
import app.cache.secure.CacheException;
import app.cache.secure.CryptoException;
import app.cache.secure.SecureCollectionStore;
import app.capture.NanoTicket;

public class DeleteCursor implements BatchCursor {

    private final SecureCollectionStore factory;
    private final String collection;
    private final NanoTicket filter;
    private Collection2 source;

    public DeleteCursor(SecureCollectionStore factory, String collection, NanoTicket filter){
        this.factory = factory;
        this.collection = collection;
        this.filter = filter;
    }

    @Override
    public void init() throws CacheException{
         // source stays null until this runs, so hasNext, nextBatch and close all depend on init
         // being called first.
         source = factory.openCollection(collection, filter);
    }

    @Override
    public boolean hasNext() throws SQLException {
        return source.hasNext();
    }

    @Override
    public List nextBatch(int batchSize) throws SQLException, CryptoException {
        List data = new ArrayList<Document>();
        // Each inner call asks source for batchSize more records, so the list can end up larger
        // than batchSize. With a batch size of 1000, a first call returning 600 and a second
        // returning 1000 yields 1600 documents.
        while(source.hasNext() && data.size() < batchSize){
            List<ActionResult> result = source.nextBatch(batchSize);
            for(var item : result){
                data.add(DocumentParser.parse(item));
            }
        }

        return data;
    }

    @Override
    public void close() throws SQLException{
        source.close();
    }
}
