/*
 * Creates a MongoDB target collection shaped like the source collection before any documents are
 * copied into it. It reads the collation, capped limits and time-series settings from the source,
 * and adds clustered-index options when asked. It then has the inherited createTargetCollection
 * build the target. After that it copies indexes when clustered is set, and the validator when
 * copyValidator is set. The steps run in that order because the index and validator steps work on
 * a collection that already exists, and the validator step only runs when the target is found to
 * exist.
 */
package t3.utils.export.job;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.ClusteredIndexOptions;
import com.mongodb.client.model.Collation;
import com.mongodb.client.model.TimeSeriesGranularity;
import com.mongodb.client.model.TimeSeriesOptions;
import com.mongodb.client.model.ValidationOptions;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.bson.BsonDocument;
import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.eldanex.gui.collection.ImportOptions;
import t3.utils.OptionsCodec;
import t3.utils.connman.Connection2;
import t3.utils.connman.info.CollectionInfo;
import t3.utils.export.ExportOptionType;
import t3.utils.mongo.QueryResultChecks;
import t3.utils.datasource.BatchedMongoReader;
import t3.utils.transfer.documents.target.ImportSession;
import t3.utils.mapping.query.CollectionRef;

/**
 * Overrides the target-preparation hook of ImportSession, so a normal import session does the
 * writing. The source is reached through a BatchedMongoReader whose reference is cast to
 * CollectionRef, so that reader must point at a collection.
 */
class CollectionCopier extends ImportSession {

  final boolean dropExisting;
  /**
   * Supplies the client and collection reference from which every source setting is read.
   */
  final BatchedMongoReader source;
  /**
   * Used together with databaseName only to list the source database's collections when looking up
   * time-series options.
   */
  final Connection2 connection;
  final String databaseName;
  /**
   * Turns on both clustered-index options at creation and the index copy afterwards.
   */
  final boolean clustered;
  final boolean copyValidator;
  /**
   * Copies of the target arguments also given to the superclass, kept here for the collMod call in
   * the validator step.
   */
  final Connection2 targetConnection;
  final String targetDatabase;
  final String targetCollection;

  CollectionCopier(Connection2 targetConnection, String targetDatabase, String targetCollection,
      ExportOptionType exportType, boolean dropExisting, BatchedMongoReader source,
      Connection2 connection, String databaseName, boolean clustered, boolean copyValidator,
      Connection2 targetConnection2, String targetDatabase2, String targetCollection2) {
    super(targetConnection, targetDatabase, targetCollection, exportType);
    this.dropExisting = dropExisting;
    this.source = source;
    this.connection = connection;
    this.databaseName = databaseName;
    this.clustered = clustered;
    this.copyValidator = copyValidator;
    this.targetConnection = targetConnection2;
    this.targetDatabase = targetDatabase2;
    this.targetCollection = targetCollection2;
  }

  @Override
  protected void prepareTargetCollection() {
    // Dropping comes first, so the create call below starts from a missing collection.
    if (dropExisting) {
      dropTargetCollection();
    }

    Collation targetCollation = OptionsCodec.getCollation(source.getClient(),
        ((CollectionRef) source.reference).getDatabase(),
        ((CollectionRef) source.reference).getCollection());
    com.mongodb.client.model.CreateCollectionOptions createOptions =
        new com.mongodb.client.model.CreateCollectionOptions();
    // A collation whose document is empty is left unset, so the target gets the server default
    // instead of an empty collation.
    if (targetCollation != null && !targetCollation.asDocument().isEmpty()) {
      createOptions.collation(targetCollation);
    }

    String sourceCollName = ((CollectionRef) source.reference).getCollection();
    final MongoDatabase sourceDB = source.getClient()
        .getDatabase(((CollectionRef) source.reference).getDatabase());
    MongoCollection<Document> sourceColl = sourceDB.getCollection(sourceCollName);

    // If exporting a capped collection we need to extract the stats to know the max size
    // and the max document count so we can re-create the export as a capped collection.
    Document stats = sourceDB.runCommand(new Document("collStats", sourceCollName));
    // When collStats fails the method returns before the target is created, and none of the later
    // steps run.
    if (!QueryResultChecks.isOk(stats)) {
      Logger.warn("Collection stats cannot be retrieved. Terminating operation");
      return;
    }
    // Both limits are read as Number, so the server may send them as int or long; for example a
    // maxSize of 1048576 becomes sizeInBytes(1048576L).
    if (stats.getBoolean("capped")) {
      Number maxSize = (Number) stats.get("maxSize", Number.class);
      Number maxDocuments = (Number) stats.get("max", Number.class);
      createOptions
          .capped(true)
          .sizeInBytes(maxSize.longValue())
          .maxDocuments(maxDocuments.longValue());
    }

    // If exporting a timeseries collection we extract the timeseries options from the
    // collection info of the source and replicate them in the export collection.
    boolean isTS = stats.containsKey("timeseries");
    // A "timeseries" key in collStats marks the source as time-series, but the creation options
    // are taken from the source's listCollections entry with the same name.
    if (isTS) {
      CollectionInfo collInfo = connection.getMetadata()
          .listCollections(connection, databaseName).stream()
          .filter(x -> x.name.equals(sourceCollName))
          .findFirst().get();

      BsonDocument tsOptions = (BsonDocument) collInfo.options.get("timeseries");
      TimeSeriesOptions createTSOptions = null;
      // Each time-series field is copied only when the source options contain it.
      if (tsOptions.get("timeField") != null) {
        String timeField = tsOptions.get("timeField").asString().getValue();
        createTSOptions = new TimeSeriesOptions(timeField);
      }
      if (tsOptions.get("granularity") != null) {
        String granularity = tsOptions.get("granularity").asString().getValue();
        // The granularity is upper-cased to match the enum constant names, so "hours" becomes
        // HOURS.
        createTSOptions.granularity(TimeSeriesGranularity.valueOf(granularity.toUpperCase()));
      }
      if (tsOptions.get("metaField") != null) {
        String metaField = tsOptions.get("metaField").asString().getValue();
        createTSOptions.metaField(metaField);
      }
      createOptions.timeSeriesOptions(createTSOptions);
      // A time-series TTL is read as a 64-bit integer and applied in seconds, for example 86400
      // gives a one-day expiry.
      if (collInfo.options.get("expireAfterSeconds") != null) {
        long expireAfterSeconds = collInfo.options.get("expireAfterSeconds").asInt64().getValue();
        createOptions.expireAfter(expireAfterSeconds, TimeUnit.SECONDS);
      }
    }

    // Clustered-index options are skipped for time-series targets, and a null result from
    // getClusteredIndexOptions leaves the options unchanged.
    if (clustered && !isTS) {
      ClusteredIndexOptions cio = getClusteredIndexOptions(sourceColl);
      if (cio != null) {
        createOptions.clusteredIndexOptions(cio);
      }
    }

    // Create the target collection with the collected options.
    createTargetCollection(createOptions);

    // The index copy depends only on the clustered flag, so it also runs for time-series targets.
    if (clustered) {
      copyIndexes(sourceColl);
    }

    if (copyValidator) {
      // A failed existence check counts as false, so the validator copy is skipped instead of
      // aborting.
      if (ImportOptions
          .getOrDefault(() -> ImportOptions.collectionExists(targetConnection, targetDatabase, targetCollection), false)) {
        // When reading the source validation settings fails, the result is empty and nothing is
        // applied.
        final Optional<ValidationOptions> validationOptions = ImportOptions
            .getOrDefault(() -> ImportOptions.getValidationOptions(sourceDB, sourceCollName),
                Optional.empty());
        // If there are validators, apply them to the target collection using collMod.
        validationOptions.ifPresent(v -> {
              // collMod applies the source's validator, validation level and validation action to
              // the existing target in one command.
              final Document command = new Document();
              command.append("collMod", targetCollection);
              command.append("validator", v.getValidator().toBsonDocument());
              command.append("validationLevel", v.getValidationLevel().getValue());
              command.append("validationAction", v.getValidationAction().getValue());
              final Document result = targetConnection.getDatabase(targetDatabase)
                  .runCommand(command);
              // A non-ok reply is logged and then thrown, which stops preparation before any
              // documents are written.
              if (!QueryResultChecks.isOk(result)) {
                Logger
                    .error("Collection validator cannot be copyied. Terminating operation.\n" + result.toJson());
                throw new RuntimeException("Collection validator cannot be copyied. Terminating operation.\n" + result.toJson());
              }
            }
        );
      }
    }
  }
}
