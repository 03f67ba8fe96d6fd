package t3.utils.storedfunction;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;
import t3.utils.support.async.ListCallback;

/**
 * Task that lists all function names in the data source, sorted by id.
 */
class ListFunctionsTask extends AsyncTask
{

    final Connection2 connection;
    final String databaseName;
    final ListCallback callback;
    final MongoFunctionStore store;
    
    /**
     * Initialize an object with all relevant parameters.
     * @param store the function store
     * @param connection to local or remote host of program database
     * @param databaseName name of the function database
     * @param callback that receives the function names
     */
    ListFunctionsTask(MongoFunctionStore store, Connection2 connection,
        String databaseName, ListCallback callback)
    {
        this.store = store;
        this.connection = connection;
        this.databaseName = databaseName;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        MongoCollection collection
            = store.getCollection(connection, databaseName);
        
        // This gives ascending order by _id, so names arrive sorted.
        Document order = new Document("_id", 1);
        FindIterable iter = collection.find().sort(order);
        
        // Tell the callback when the listing was taken
        callback.setTimestamp(new Date());
        
        // All names are gathered before delivery, and the callback gets a single list.
        List listResult = new ArrayList();
        Iterator iterator = iter.iterator();
        while (iterator.hasNext())
        {
            Document doc = (Document)iterator.next();
            Object objId = doc.get("_id");
            // Documents without an _id are logged and skipped, not delivered as null.
            if (objId != null)
                listResult.add(objId.toString());
            else
                Logger.error("Document with null _id found: "+doc);
        }
        callback.deliverList(listResult);
    }
}
