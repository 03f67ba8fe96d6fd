package t3.utils.importer;

import com.mongodb.client.MongoDatabase;

import org.pmw.tinylog.Logger;

import t3.utils.io.importer.pipeline.ImportEvent;
import t3.utils.io.importer.pipeline.ImportObserver;

/**
 * Drops the target collection whenever an import ends without success. On success it is dropped
 * only when keepCollection is false.
 */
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
  public void onCompleted(ImportEvent origin) {
    if(!keepCollection) {
      dropCollection();
    }
    next.onCompleted(origin);
  }

  @Override
  public void onAborted(ImportEvent origin) {
    // Abort and failure always drop the collection, regardless of keepCollection.
    dropCollection();
    next.onAborted(origin);
  }

  @Override
  public void onFailedError(ImportEvent origin, Throwable error) {
    dropCollection();
    next.onFailedError(origin, error);
  }

  @Override
  public void onFailedMessage(ImportEvent origin, String message) {
    dropCollection();
    next.onFailedMessage(origin, message);
  }

  @Override
  public void onMessage(String message) {
    next.onMessage(message);
  }

  /**
   * A failed drop is only logged, so the next observer is still notified.
   */
  private void dropCollection() {
    try {
      database.getCollection(collectionName).drop();
    } catch (Exception e) {
      Logger.error(e);
    }
  }
}
