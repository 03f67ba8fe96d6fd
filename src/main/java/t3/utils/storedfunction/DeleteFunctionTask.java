/*
 * Deletes the document whose _id is the function name from the store's collection for the
 * connection and database. It then delivers a Boolean saying whether one was removed. Run by
 * TaskRunner, an exception from deleteOne skips deliver and reaches the callback's onFailure
 * instead.
 */
package t3.utils.storedfunction;

import com.mongodb.client.result.DeleteResult;

import org.bson.Document;

import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;
import t3.utils.support.async.ResultCallback;

/**
 * Task that deletes a single function and delivers whether it was there.
 */
class DeleteFunctionTask extends AsyncTask
{
    final Connection2 connection;
    final String databaseName;
    final String functionName;
    final ResultCallback callback;
    final MongoFunctionStore store;

    DeleteFunctionTask(MongoFunctionStore store, Connection2 connection,
        String databaseName, String functionName, ResultCallback callback)
    {
        this.store = store;
        this.connection = connection;
        this.databaseName = databaseName;
        this.functionName = functionName;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        DeleteResult result = store.getCollection(connection, databaseName)
            .deleteOne(new Document("_id", functionName));
        // A missing name gives false rather than an error; deleteOne removes at most one document.
        callback.deliver(result.getDeletedCount() > 0);
    }
}
