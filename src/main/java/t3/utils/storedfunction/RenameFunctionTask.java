/*
 * Renames a stored function by copying its value under the new _id and then deleting the old
 * document, reporting true or false through a ResultCallback. The insert doubles as an existence
 * test: a duplicate-key failure means the new name is taken, and overwriteCheck then decides
 * whether that entry's value is replaced. MongoFunctionStore.renameFunction builds the task and
 * hands it to TaskRunner.
 */
package t3.utils.storedfunction;

import com.mongodb.ErrorCategory;
import com.mongodb.MongoWriteException;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.UpdateOptions;

import java.util.function.BooleanSupplier;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;
import t3.utils.support.async.ResultCallback;

class RenameFunctionTask extends AsyncTask
{
    final Connection2 connection;
    final String databaseName;
    final String oldName;
    final String newName;
    final BooleanSupplier overwriteCheck;
    final ResultCallback callback;
    final MongoFunctionStore store;
    
    RenameFunctionTask(MongoFunctionStore store, Connection2 connection,
        String databaseName, String oldName, String newName, 
        BooleanSupplier overwriteCheck, ResultCallback callback)
    {
        this.store = store;
        this.connection = connection;
        this.databaseName = databaseName;
        this.oldName = oldName;
        this.newName = newName;
        this.overwriteCheck = overwriteCheck;
        this.callback = callback;
    }


    @Override
    public void run()
    {
        MongoCollection collection
            = store.getCollection(connection, databaseName);
        
        // There's no use in renaming a function that is not found.
        Document doc = (Document)collection.find(new Document("_id", oldName))
            .first();
        // A missing source function aborts the task before anything is written.
        if (doc == null)
            throw new IllegalArgumentException("Function "+oldName+" not found");
        
        // Check if new function name can be set
        try
        {
            // Duplicate key error means that value of _id exists already.
            collection.insertOne(
                new Document("_id", newName)
                .append(MongoFunctionStore.VALUE_FIELD, 
                    doc.get(MongoFunctionStore.VALUE_FIELD)));
        }
        catch (MongoWriteException wEx)
        {
            // Only duplicate-key errors lead to the overwrite path; any other write error is
            // logged and rethrown, leaving the old function in place.
            if (ErrorCategory.DUPLICATE_KEY.equals(
                wEx.getError().getCategory()))
            {
                // A null overwriteCheck allows overwriting without asking.
                if (overwriteCheck == null || overwriteCheck.getAsBoolean())
                {
                    // The existing target keeps its _id and takes the old function's value; the
                    // upsert flag matters only if the target is gone by the time this update runs.
                    collection.updateOne(new Document("_id", newName), 
                        new Document("$set", 
                        new Document(MongoFunctionStore.VALUE_FIELD, 
                            doc.get(MongoFunctionStore.VALUE_FIELD))), 
                        new UpdateOptions().upsert(true));
                }
                else
                {
                    // On a refused overwrite the task reports false and returns before deleteOne,
                    // so both functions stay as they were.
                    callback.deliver(false);
                    return;
                }
            }
            else
            {
                Logger.error(wEx, "Write Exception occurred during "
                    + "rename function");
                throw wEx;
            }
        }
        
        // Remove the old program id from the function store.
        collection.deleteOne(doc);
        // This is reached only after the function has been stored under the new name.
        callback.deliver(true);
    }
}
