/*
 * Wraps another import observer and drops the named collection from the database when an import
 * ends, then forwards the same event to that next observer. A completed import keeps the
 * collection only when keepCollection is set, while cancellation, error and failure always drop
 * it. Status messages pass straight through.
 */
package t3.utils.importer;

import com.mongodb.client.MongoDatabase;

import org.pmw.tinylog.Logger;

import t3.utils.export.job.ImportEvent;
import t3.utils.export.job.ImportObserver;

class CollectionResetObserver implements ImportObserver {
  final boolean keepCollection;
  final ImportObserver next;
  final MongoDatabase database;
  final String collectionName;

  CollectionResetObserver(boolean keepCollection, ImportObserver next, MongoDatabase database, String collectionName) {
    this.keepCollection = keepCollection;
    this.next = next;
    this.database = database;
    this.collectionName = collectionName;
  }

  @Override
  public void complete(ImportEvent origin) {
    if(!keepCollection) {
      dropCollection();
    }
    next.complete(origin);
  }

  @Override
  public void cancelled(ImportEvent origin) {
    dropCollection();
    next.cancelled(origin);
  }

  @Override
  public void error(ImportEvent origin, Throwable error) {
    dropCollection();
    next.error(origin, error);
  }

  @Override
  public void fail(ImportEvent origin, String message) {
    dropCollection();
    next.fail(origin, message);
  }

  @Override
  public void status(String message) {
    next.status(message);
  }

  private void dropCollection() {
    try {
      // Drop failures are logged and swallowed, so the next observer is still told the outcome.
      database.getCollection(collectionName).drop();
    } catch (Exception e) {
      Logger.error(e);
    }
  }
}
