/*
 * Runs one database command against the given database on the connection and reports the outcome
 * to a BiConsumer callback as an (exception, message) pair. The command factory builds the command
 * document and gets a create field naming the view. Driver exceptions are mapped by kind to short
 * wrapper exceptions. A result that is not ok becomes an exception carrying the decoded error
 * text. The started and done flags let TaskStatus pollers follow the run.
 */
package t3.utils.importer;

import com.mongodb.MongoException;
import com.mongodb.MongoInterruptedException;
import com.mongodb.MongoSocketException;

import java.util.function.BiConsumer;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.utils.OptionsCodec;
import t3.utils.connman.CommandFactory;
import t3.utils.connman.Connection2;
import app.utils.docsview.TaskStatus;
import t3.utils.mongo.QueryResultChecks;

public class CopyViewWorker implements Runnable, TaskStatus {

  private final BiConsumer callback;
  private final Connection2 dbClient;
  private final CommandFactory commandFactory;
  private final String databaseName;
  private final String viewName;
  private boolean started;
  private boolean done;

  public CopyViewWorker(
          Connection2 dbClient,
          CommandFactory commandFactory,
          String databaseName,
          String viewName,
          BiConsumer callback) {

    this.dbClient = dbClient;
    this.commandFactory = commandFactory;
    this.databaseName = databaseName;
    this.viewName = viewName;
    this.callback = callback;

    started = false;
    done = false;
  }

  @Override
  public void run() {
    started = true;
    Exception e = null;
    try {
      Document command = commandFactory.createCommand().append("create", viewName);
      Document result = dbClient.getDatabase(databaseName)
              .runCommand(command);

      if(!QueryResultChecks.isOk(result)) {
        throw new Exception(OptionsCodec.toErrorMessage(result));
      }
    } catch (MongoSocketException ex) {
      // MongoSocketException and MongoInterruptedException are subclasses of MongoException, so
      // they must be caught before it to get their own messages.
      e = new Exception("Connection error!", ex);
    } catch (MongoInterruptedException ex) {
      e = new Exception("Interrupted");
    } catch (MongoException ex) {
      e = new Exception("Database error!", ex);
    } catch (Exception ex) {
      Logger.error(ex, "Unexpected error");
      e = new Exception("An error occurred while copying a view", ex);
    } finally {
      Logger.debug("CopyViewWorker finished");
      // Set in finally so pollers see the task as done whichever branch ran, before the callback
      // fires.
      done = true;
    }
    // On success the callback gets a null exception and a count message. On failure it gets the
    // wrapped exception and an empty message.
    String message = e == null ? "1 view copied." : "";
    callback.accept(e, message);
  }

  @Override
  public boolean isStarted() {
    return started;
  }

  @Override
  public boolean isDone() {
    return done;
  }
}
