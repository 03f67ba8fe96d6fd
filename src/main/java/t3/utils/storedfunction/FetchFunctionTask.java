/*
 * Loads the document whose _id equals the function name from the functions collection and passes
 * its value field, as source text, to the ResultCallback; MongoFunctionStore.getFunction runs it
 * through TaskRunner.
 */
package t3.utils.storedfunction;

import org.bson.Document;

import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;
import t3.utils.support.async.ResultCallback;

/**
 * Task that fetches the source of a single function from the function store.
 */
class FetchFunctionTask extends AsyncTask
{
    final Connection2 connection;
    final String databaseName;
    final String functionName;
    final ResultCallback callback;
    final MongoFunctionStore store;
    
    FetchFunctionTask(MongoFunctionStore store,
        Connection2 connection, String databaseName, String functionName, 
        ResultCallback callback)
    {
        this.store = store;
        this.connection = connection;
        this.databaseName = databaseName;
        this.functionName = functionName;
        this.callback = callback;
    }
    
    /**
     * Looks up the function and delivers its source to the callback.
     */
    @Override
    public void run()
    {
        // Because _id is unique, first() yields the single match or null.
        Document doc = (Document)store.getCollection(connection, databaseName)
            .find(new Document("_id", functionName))
            .first();
        
        // When nothing matches, the task throws instead of delivering, so the callback never
        // receives null.
        if (doc == null)
            throw new IllegalStateException(
                "Selected function does not exist anymore.");
        
        // extractValue unwraps a BSON Code value to its code string and calls toString on any
        // other value type.
        if (doc.containsKey(MongoFunctionStore.VALUE_FIELD))
            callback.deliver(store.extractValue(doc));
        else
            throw new IllegalStateException(
                "Selected function has no \""+MongoFunctionStore.VALUE_FIELD+"\" field");
    }
}
