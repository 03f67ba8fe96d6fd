package t3.utils.storedfunction;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bson.Document;

import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;
import t3.utils.support.async.ResultCallback;

/**
 * Task that fetches the sources of several functions with one query and delivers them as a map
 * from function name to source. Names that are not found are missing from the map.
 */
class FindFunctionsTask extends AsyncTask
{
    final Connection2 connection;
    final String databaseName;
    /**
     * Used as the $in list. An empty list matches nothing, so an empty map is delivered.
     */
    final List functionNames;
    final ResultCallback callback;
    final MongoFunctionStore store;

    FindFunctionsTask(MongoFunctionStore store, Connection2 connection,
        String databaseName, List functionNames, ResultCallback callback)
    {
        this.store = store;
        this.connection = connection;
        this.databaseName = databaseName;
        this.functionNames = functionNames;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // Insertion order is kept, so the map iterates in the ascending _id order of the query's
        // sort.
        Map functions = new LinkedHashMap();
        for (Object obj : store.getCollection(connection, databaseName)
            .find(new Document("_id", new Document("$in", functionNames)))
            .sort(new Document("_id", 1)))
        {
            Document doc = (Document)obj;
            // A document without the value field is left out, so it looks the same as a name that
            // was not found.
            if (doc.containsKey(MongoFunctionStore.VALUE_FIELD))
                functions.put(doc.get("_id").toString(), store.extractValue(doc));
        }
        callback.deliver(functions);
    }
}
