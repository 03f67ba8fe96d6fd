package t3.utils.storedfunction;

import com.mongodb.ErrorCategory;
import com.mongodb.MongoCommandException;
import com.mongodb.MongoWriteException;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.UpdateOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.bson.Document;
import org.bson.types.Code;
import org.pmw.tinylog.Logger;

import t3.utils.connman.Connection2;
import t3.utils.support.async.CountCallback;
import t3.utils.support.async.ListCallback;
import t3.utils.support.async.ResultCallback;
import t3.utils.support.async.TaskRunner;
import t3.utils.support.funcexpr.parser.ExpressionNode;
import t3.utils.funcexpr.FunctionExpression;
import t3.utils.funcexpr.JsParser;
import t3.utils.funcexpr.ParserBuilder;
import t3.utils.funcexpr.TokenStream;
import t3.utils.funcexpr.TokenStreamBuilder;

/**
 * Implements the {@link FunctionStore} interface for MongoDB databases.
 */
public class MongoFunctionStore implements FunctionStore
{
    /** The name of the collection in which the functions are stored. */
    @Override
    public String getCollectionName() {return "system.js";}

    /* ================================================================== 
       NON-API
       ------------------------------------------------------------------ */

    /**
     * Maximum number of error lines to report in an error message. 
     */
    public static final int MAX_REPORTED_ERRORS = 3;

    /**
     * Field that contains the value in the functions collection of the database.
     */
    protected static final String VALUE_FIELD = "value";

    /* ================================================================== 
       ERROR HANDLING
       ------------------------------------------------------------------ */

    /**
     * This method reports syntax errors in javascript functions, namely 
     * <ul>
     * <li> Function can not be parsed, 
     * <li> Function can be parsed, but it is not a function. 
     * </ul>
     * The source is checked in non-strict and strict mode; the shorter error 
     * list is reported.
     *
     * @param program to be checked
     * @return List of error messages. If no errors are detected, an empty list.
     */
    @SuppressWarnings("unchecked")
    protected List getSyntaxErrors(String program)
    {
        List errors = collectSyntaxErrors(program, false /* not strict */);
        // Strict parsing is tried only when non-strict parsing finds errors. A clean non-strict
        // parse is accepted as it is.
        if (!errors.isEmpty())
        {
            List altErrors = collectSyntaxErrors(program, true);
            // On a tie the non-strict errors are kept.
            if (errors.size() > altErrors.size())
                errors = altErrors;
        }
        
        return errors;
    }
    

    /**
     * This subroutine contains the basic logic for reporting syntax errors.
     * It's a subroutine of {@link #getSyntaxErrors(String)}.
     * 
     * @param program source code
     * @param strictMode whether to parse the source in strict mode
     * @return List of error messages. If no errors are detected, an empty list.
     */
    protected List collectSyntaxErrors(String program, boolean strictMode)
    {
        List errorList = new ArrayList();
        
        // Use the Parser Builder to create the right parser
        TokenStream parseStream
            = new TokenStreamBuilder(program).strict(strictMode).build();
        // The order is tokens first, then the parser, and parseRoot must run before
        // getNumberOfSyntaxErrors means anything.
        JsParser parser = new ParserBuilder(parseStream).build();
        
        // The program must be a function expression
        ExpressionNode tree = parser.parseRoot();
        // Any top-level form other than a function expression, such as a plain statement, is
        // rejected with an example message.
        if (tree instanceof FunctionExpression) 
        {
            // Because this is a set, several errors on one line count as a single line.
            Set lineSet = new HashSet();
            ErrorLineCollector collector = new ErrorLineCollector(this, lineSet);
            ParseTreeWalker.DEFAULT.walk(collector, tree);
            if (!lineSet.isEmpty())
            {
                List ordered = new ArrayList();
                // For example, 5 error lines give max = 3. The collector already stops at 3, so
                // this is only a second bound.
                int max = Math.min(MAX_REPORTED_ERRORS, lineSet.size());
                ordered.addAll(lineSet);
                ordered = ordered.subList(0, max);
                
                // Sorting happens after truncation, and the line numbers are strings, so "10"
                // sorts before "9".
                Collections.sort(ordered);
                // The "..." is added whenever the cap is reached, even if exactly 3 lines had
                // errors.
                errorList.add("Errors detected at line(s): "
                    +String.join(", ", ordered)+((ordered.size() >= MAX_REPORTED_ERRORS)
                    ? "..." : ""));
            }
        }
        else
        {
            errorList.add(
                "Not a valid function expression. "
                + "e.g. function (x, y) { return x+y; }");
        }
        
        // Alarm when there are syntax errors or parsing errors.
        if (parser.getNumberOfSyntaxErrors() > 0 
            || !errorList.isEmpty())
        {
            // The header goes at index 0 so it comes before the details. Parser syntax errors
            // alone, with no error nodes, yield only this header.
            errorList.add(0, "Invalid javascript code");
        }
        
        return errorList;
    }

    /**
     * Convenience function that gets the database and then the functions collection. 
     * 
     * @param connection That does the indirection
     * @param databaseName for database to be used
     * @return a server-side functions collection
     */
    final MongoCollection getCollection(Connection2 connection, 
        String databaseName)
    {
        // The database and collection are looked up fresh on each call; nothing is cached.
        return connection.getDatabase(databaseName)      // Database Name
            .getCollection(getCollectionName()); // Functions Collection Name
    }

    /**
     * Task that retrieves the program
     *
     * @param connection to use
     * @param databaseName name of the database
     * @param functionName name of the function
     * @param onResult gets the value of the function
     * @param onError for handling exceptions
     */
    @Override
    public void getFunction(Connection2 connection, String databaseName, 
        String functionName, Consumer onResult, Consumer onError)
    {
        ResultCallback callback = new ResultCallback(onResult, onError);
        TaskRunner.execute(new FetchFunctionTask(this,
                connection, databaseName, functionName, callback),
            null, callback);
    }
    
    @Override
    public void findFunctions(Connection2 connection, String databaseName, 
        List functionNames, Consumer onResult, Consumer onError)
    {
        ResultCallback callback = new ResultCallback(onResult, onError);
        TaskRunner.execute(new FindFunctionsTask(this,
                connection, databaseName, functionNames, callback),
            null, callback);
    }
            
    /* ================================================================== 
       PARSER
       ------------------------------------------------------------------ */

    final String extractValue(Document doc)
    {   
        Object value = doc.get(VALUE_FIELD);
        // This call fails with a NullPointerException if the document lacks the value field.
        // FetchFunctionTask checks for the field before calling.
        Logger.debug("Object type is: {0}", value.getClass());
        // Functions stored as BSON Code yield their source; any other stored type falls back to
        // toString().
        if (value instanceof Code)
            return ((Code)value).getCode();
        else
            return value.toString();
    }

    /* ================================================================== 
       Deleting from the database
       ------------------------------------------------------------------ */

    /*
     * public javadoc omitted intentionally (see interface).
     */
    @Override
    public void deleteFunctions(Connection2 connection, String databaseName, 
        List functionNames, Runnable onSuccess, Consumer onError)
    {
        // The CountCallback receives the number of deleted documents.
        CountCallback callback = new CountCallback(onSuccess, onError);
        TaskRunner.execute(new DeleteFunctionsTask(this,
                connection, databaseName, functionNames, callback),
            null, callback);
    }
    
    /* ================================================================== 
       Listing function names
       ------------------------------------------------------------------ */

    /*
     * public javadoc omitted intentionally (see interface).
     */
    @Override
    public void listFunctions(Connection2 connection, String databaseName, 
        BiConsumer entryHandler, Consumer errorHandler)
    {
        ListCallback callback = new ListCallback(entryHandler, errorHandler);
        TaskRunner.execute(new ListFunctionsTask(this,
                connection, databaseName, callback),
            null, callback);
    }
    
    /**
     * Deletes a function from the database.
     * 
     * @param connection to local or remote host
     * @param databaseName name of the function database
     * @param functionName function name that is deleted
     * @param onResult gets the result of the deletion
     * @param onError for handling exceptions
     */
    @Override
    public void deleteFunction(Connection2 connection, String databaseName, 
        String functionName, Consumer onResult, Consumer onError)
    {
        ResultCallback callback = new ResultCallback(onResult, onError);
        TaskRunner.execute(new DeleteFunctionTask(this,
                connection, databaseName, functionName, callback),
            null, callback);
    }

    /* ================================================================== 
       SAVING
       ------------------------------------------------------------------ */
    
    /**
     * Saves a function to the specified connection. 
     * <p>
     * If overwriteCheck is null, the function is upserted. Otherwise it is 
     * inserted, and on a duplicate key the supplier decides whether the 
     * existing function is overwritten.
     *
     * @param connection the connection specified 
     * @param databaseName the name of the database where the function is saved
     * @param functionName the name of the function that needs to be saved 
     * @param program of the function
     * @param overwriteCheck decides whether an existing function may be overwritten
     * @return boolean whether function saved successfully or not
     * @throws IllegalArgumentException if name of the function is
     * null, or javascript program is not valid
     * @throws MongoCommandException on command errors
     */
    @Override
    public boolean saveFunction(Connection2 connection, String databaseName, 
        String functionName, String program, BooleanSupplier overwriteCheck)
    {
        // A null program is not rejected here; it reaches the Code constructor and the parser.
        if (functionName == null)
            throw new IllegalArgumentException("Function name cannot be null");
        
        Code value = new Code(program);
        
        // Error List
        List errorList = getSyntaxErrors(program);
        // Messages are joined with blank lines, with the "Invalid javascript code" header first.
        if (!errorList.isEmpty())
            throw new IllegalArgumentException(
                String.join("\n\n", errorList));
        
        // Get Collection
        MongoCollection collection
            = getCollection(connection, databaseName);
        
        // Set options
        UpdateOptions optionsMakeAUpsert = new UpdateOptions().upsert(true);
        
        // Check supplier to see change mode
        Document filter = new Document("_id", functionName);
        Document setFunction = new Document("$set", 
            new Document(VALUE_FIELD, value));
        // Without a supplier the save is an unconditional upsert.
        if (overwriteCheck == null)
        {
            // Update definition of function in store and update if 
            // existing function is found or create one
            collection.updateOne(filter, setFunction, optionsMakeAUpsert);
            return true;
        }
        
        // From this point, the BooleanSupplier is not null
        
        // Try inserting function in store
        try
        {
            // If present already, Duplicate key exception will be thrown
            Document insertFunction = new Document("_id", functionName)
                .append(VALUE_FIELD, value);
            // insertOne is used so that an existing _id raises a duplicate-key error. That error
            // is what triggers asking overwriteCheck.
            collection.insertOne(insertFunction);
            return true;
        }
        catch (MongoWriteException wEx)
        {
            if (ErrorCategory.DUPLICATE_KEY.equals(
                wEx.getError().getCategory()))
            {
                // The supplier is called only on a duplicate key and runs on the calling thread.
                if (overwriteCheck.getAsBoolean())
                {
                    collection.updateOne(filter, setFunction, 
                        optionsMakeAUpsert);
                    return true;
                }
                
                return false;
            }
            
            // Write errors other than duplicate key are logged and reported as false, not thrown.
            String note = "Write Exception occurred save function";
            Logger.error(wEx, note);
            return false;
        }
        catch(MongoCommandException cEx)
        {
            Logger.error(cEx, "Command Exception occurred save function");
            // Command errors are rethrown to the caller after logging.
            throw cEx;
        }
    }
    
    /**
     * Renames an existing function.
     * 
     * @param connection is the connection to the database to be used.
     * @param onResult gets true if the function has been renamed, false if 
     *        overwriting an existing function was refused. Invocation is done 
     *        on a separate thread.
     */
    @Override
    public void renameFunction(Connection2 connection, String databaseName, 
        String oldName, String newName, BooleanSupplier overwriteCheck, 
        Consumer onResult, Consumer onError)
    {
        ResultCallback callback = new ResultCallback(onResult, onError);
        // The rename runs through TaskRunner, and its true or false result reaches onResult via
        // the callback.
        TaskRunner.execute(new RenameFunctionTask(this, connection,
                databaseName, oldName, newName, overwriteCheck, callback),
            null, callback);
    }

    /* ================================================================== 
       Asynchronous saving
       ------------------------------------------------------------------ */

    /**
     * Saves functions asynchronously.
     */
    @Override
    public void saveFunctionAsync(Connection2 connection, String databaseName,
        String functionName, String program, BooleanSupplier overwriteCheck, 
        Consumer onResult, Consumer onError)
    {
        ResultCallback callback = new ResultCallback(onResult, onError);
        TaskRunner.execute(new SaveFunctionTask(this, connection, databaseName, 
                functionName, program, overwriteCheck, callback), 
            null, callback);
    }
}
