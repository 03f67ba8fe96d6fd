package t3.utils.storedfunction;

import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import t3.utils.connman.Connection2;

/**
 * Interface for handling server side functions in a database. Many of the 
 * methods are available in blocking and asynchronous modes.
 */
public interface FunctionStore
{
    /**
     * The name of the collection in which the functions are stored.
     */
    String getCollectionName();

    /**
     * List entries in the given function store.
     * 
     * @param connection to use for loading the functions.
     * @param databaseName name of the database.
     * @param entryHandler for processing the entries.
     * @param errorHandler for handling exceptions.
     */
    void listFunctions(Connection2 connection, String databaseName, 
        BiConsumer entryHandler, Consumer errorHandler);
    
    /**
     * Get the value of a function in the store.
     * 
     * @param connection to use for loading the functions.
     * @param databaseName name of the database.
     * @param functionName the function's id.
     * @param onResult consumer that gets notified with the function source.
     * @param errorHandler for handling exceptions.
     */
    void getFunction(Connection2 connection, String databaseName, 
        String functionName, Consumer onResult, Consumer errorHandler);
    
    /**
     * Gets the requested functions. Same as {@link #getFunction}, except that 
     * it can do several functions per query.
     * 
     * @param connection to use for loading the functions.
     * @param databaseName name of the database.
     * @param functionNames the functions' ids.
     * @param onResult consumer that gets notified with the result.
     * @param errorHandler for handling exceptions.
     */
    void findFunctions(Connection2 connection, String databaseName, 
        List functionNames, Consumer onResult, Consumer errorHandler);
    
    /**
     * Deletes a function from the function store.
     * 
     * @param connection to use for loading the functions.
     * @param databaseName name of the database.
     * @param functionName id of function to be deleted.
     * @param onResult consumer that gets notified with the result.
     * @param errorHandler for handling exceptions.
     */
    void deleteFunction(Connection2 connection, String databaseName,
        String functionName, Consumer onResult, Consumer errorHandler);

    /**
     * Deletes several functions from the function store. Same as {@link 
     * #deleteFunction}, except that it can do several functions per query.
     *
     * @param connection to use for loading the functions.
     * @param databaseName name of the database.
     * @param functionNames list of ids of functions to be deleted.
     * @param onSuccess runnable that gets executed if deletion was successful.
     * @param errorHandler for handling exceptions.
     */
    void deleteFunctions(Connection2 connection, String databaseName,
        List functionNames, Runnable onSuccess, Consumer errorHandler);

    /**
     * Overloaded variant of {@link #deleteFunctions(Connection2, String, List, Runnable, Consumer)} that works for a single
     * function id.
     */
    default void deleteFunctions(Connection2 connection, String databaseName,
        String functionName, Runnable onSuccess, Consumer errorHandler)
    {
        // This wraps the single name in an immutable one-element list and sends it through the
        // bulk delete path.
        deleteFunctions(connection, databaseName, 
            Collections.singletonList(functionName), onSuccess, errorHandler);
    }

    /**
     * Saves a function to the store.
     * 
     * @param connection that handles the function store.
     * @param databaseName name of the database.
     * @param functionName id of the function.
     * @param program that is saved
     * @param overwriteCheck decides whether an existing function may be overwritten.
     * @return boolean whether function was saved successfully
     */
    boolean saveFunction(Connection2 connection, String databaseName, 
        String functionName, String program, BooleanSupplier overwriteCheck);
    
    /**
     * Overloaded variant of 
     * {@link #saveFunctionAsync(Connection2, String, String, String, BooleanSupplier, Consumer, Consumer)}
     * without {@link BooleanSupplier}.
     * 
     * @param connection to handle the function store.
     * @param databaseName name of the database.
     * @param functionName id of the function.
     * @param program that is saved.
     * @param callback that gets notified with the result.
     * @param errorHandler for handling exceptions.
     */
    default void saveFunctionAsync(Connection2 connection, String databaseName, 
        String functionName, String program, Consumer callback, 
        Consumer errorHandler)
    {
        // Passing a null overwriteCheck makes this save overwrite any existing function
        // unconditionally.
        saveFunctionAsync(connection, databaseName, functionName, 
            program, null, callback, errorHandler);
    }
    
    /**
     * Asynchronously saves a function to the store.
     *
     * @param connection to handle the function store.
     * @param databaseName name of the database.
     * @param functionName id of the function.
     * @param program that is saved.
     * @param overwriteCheck supplier that determines if overwrite should be permitted.
     * @param callback that gets notified with result of the operation.
     * @param errorHandler for handling exceptions.
     */
    void saveFunctionAsync(Connection2 connection, String databaseName, 
        String functionName, String program, BooleanSupplier overwriteCheck, 
        Consumer callback, Consumer errorHandler);

    /**
     * Rename a function in database.
     * 
     * @param connection The connection to use
     * @param databaseName The database to use
     * @param oldName The name of the function that needs to be renamed
     * @param newName The new name to be used.
     * @param overwriteCheck supplier that determines if overwrite should be permitted.
     * @param onResult consumer that gets notified with true, if the renaming 
     *                 did succeed, and "false" otherwise.
     * @param errorHandler for handling exceptions.
     */
    void renameFunction(Connection2 connection, String databaseName, 
        String oldName, String newName, BooleanSupplier overwriteCheck,
        Consumer onResult, Consumer errorHandler);
}
