/*
 * Assembles a collection-to-collection copy: a BatchedMongoReader over the source collection
 * feeding a CollectionCopier on the target, wrapped in an ImportPipeline.
 */
package t3.utils.export.job;

import t3.utils.connman.Connection2;
import t3.utils.export.ExportOptionType;
import t3.utils.datasource.BatchedMongoReader;
import t3.utils.mapping.query.CollectionRef;

public class ExportJobFactory {
  private ExportJobFactory() {
    // Private constructor to prevent instantiation
  }

  /**
   * The returned pipeline has no observer yet; setCallbacks can attach one once, before run.
   */
  public static ImportPipeline create(
      Connection2 sourceConnection, String sourceDb, String sourceColl,
      Connection2 targetConnection, String targetDatabase, String targetCollection, boolean dropExisting, ExportOptionType exportType, boolean clustered, boolean collectionValidator) {

    BatchedMongoReader source = new BatchedMongoReader(
        sourceConnection,
        CollectionRef.create(sourceConnection, sourceDb, sourceColl),
        true, true);

    // The source connection and database are passed again for the time-series lookup, and the
    // target triple twice, once for the superclass and once for the validator step.
    CollectionCopier target =
        new CollectionCopier(targetConnection, targetDatabase, targetCollection, exportType,
            dropExisting, source, sourceConnection, sourceDb, clustered, collectionValidator, targetConnection, targetDatabase, targetCollection);

    return new ImportPipeline(source, target);
  }
}
