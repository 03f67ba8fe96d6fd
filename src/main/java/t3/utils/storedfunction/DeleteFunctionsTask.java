/*
 * Deletes, in one query, every stored function whose _id is in the given list and reports how many
 * documents were removed through a CountCallback; MongoFunctionStore.deleteFunctions builds it and
 * hands it to TaskRunner.
 */
package t3.utils.storedfunction;

import com.mongodb.client.result.DeleteResult;

import java.util.List;

import org.bson.Document;

import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;
import t3.utils.support.async.CountCallback;

class DeleteFunctionsTask extends AsyncTask
{
    final Connection2 connection;
    final String databaseName;
    final List ids;
    final CountCallback callback;
    final MongoFunctionStore store;
    
    DeleteFunctionsTask(MongoFunctionStore store, Connection2 connection,
        String databaseName, List ids, CountCallback callback)
    {
        this.store = store;
        this.connection = connection;
        this.databaseName = databaseName;
        this.ids = ids;
        this.callback = callback;
    }
    
    /**
     * Deletes the functions with the indicated ids.
     */
    @Override
    public void run()
    {
        // The filter is {_id: {$in: ids}}, so ids with no stored function are skipped and the
        // delivered count can be smaller than ids.size().
        DeleteResult result = store.getCollection(connection, databaseName)
            .deleteMany(new Document("_id",
                new Document("$in", ids)));
        
        callback.deliverCount(result.getDeletedCount());
    }
}
