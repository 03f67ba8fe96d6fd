/*
 * Hands the save to the store's saveFunction on the task's thread and delivers its Boolean result
 * to the callback unchanged. If saveFunction throws, nothing is delivered and the exception
 * reaches onFailure through TaskRunner.
 */
package t3.utils.storedfunction;

import java.util.function.BooleanSupplier;

import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;
import t3.utils.support.async.ResultCallback;

/**
 * Task that saves a function through {@link MongoFunctionStore#saveFunction} and delivers its
 * result: true if saved, false if overwriting was refused or failed.
 */
class SaveFunctionTask extends AsyncTask
{
    final Connection2 connection;
    final String databaseName;
    final String functionName;
    final String program;
    final BooleanSupplier overwriteCheck;
    final ResultCallback callback;
    final MongoFunctionStore store;

    SaveFunctionTask(MongoFunctionStore store, Connection2 connection,
        String databaseName, String functionName, String program,
        BooleanSupplier overwriteCheck, ResultCallback callback)
    {
        this.store = store;
        this.connection = connection;
        this.databaseName = databaseName;
        this.functionName = functionName;
        this.program = program;
        this.overwriteCheck = overwriteCheck;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // The overwrite check is passed on as it is; whether and when it is asked is up to
        // saveFunction.
        callback.deliver(store.saveFunction(connection, databaseName,
            functionName, program, overwriteCheck));
    }
}
