/*
 * Reads an export unit's documents by running an aggregation pipeline on the source collection,
 * converting each result document as it is iterated. The query-based constructor copies the
 * pipeline, options and disk-use flag. The shorter public constructor turns disk use on only when
 * the options ask for it.
 */
package t3.utils.export.location;

import java.util.List;
import java.util.UUID;

import org.bson.Document;

import com.mongodb.AggregationOptions;
import com.mongodb.client.MongoCursor;

import t3.utils.bson.DocumentConverter;
import t3.utils.datasource.DocumentCursorHolder;
import t3.utils.datasource.DocumentSource;
import t3.utils.mapping.query.AggregateQuery;

/**
 * The documents an aggregation pipeline gives.
 */
public class AggregateQuerySource extends CollectionSource {

	private final List pipeline;
	private final AggregationOptions aggregateOptions;
	private final boolean allowDiskUse;

	public AggregateQuerySource(AggregateQuery query) {
		this(query.getConnection().getId(), query.getDatabase(), query.getCollection(), query.getPipeline(), query.getOptions(), query.isAllowDiskUse());
	}

	public AggregateQuerySource(UUID connectionId, String databaseName, String collectionName, List pipeline, AggregationOptions aggregateOptions) {
		this(connectionId, databaseName, collectionName, pipeline, aggregateOptions, false);
	}

	private AggregateQuerySource(UUID connectionId, String databaseName, String collectionName, List pipeline, AggregationOptions aggregateOptions,
			boolean allowDiskUse) {
		super(connectionId, databaseName, collectionName);
		this.pipeline = pipeline;
		this.aggregateOptions = aggregateOptions;
		// Disk use is on if either the flag or the options say so; options whose getAllowDiskUse
		// is null count as off.
		this.allowDiskUse = allowDiskUse || aggregateOptions != null && Boolean.TRUE.equals(aggregateOptions.getAllowDiskUse());
	}

	@Override
	public String getLocationText() {
		// For example: conn / shop.orders: aggregate (3 stages).
		return super.getLocationText() + ": aggregate (" + pipeline.size() + " stages)";
	}

	@Override
	public DocumentSource open() {
		// Needs an open connection, since connection() gives null for a closed one; the pipeline
		// elements are taken as Documents.
		MongoCursor<Document> cursor = connection().getDatabase(databaseName).getCollection(collectionName)
				.aggregate((List<Document>) pipeline).allowDiskUse(allowDiskUse).iterator();
		// Results are converted lazily, one per next call, and the holder receives the cursor
		// along with the iterator.
		return new DocumentCursorHolder(new java.util.Iterator<>() {
			@Override
			public boolean hasNext() {
				return cursor.hasNext();
			}

			@Override
			public t3.utils.document.BsonEntry next() {
				return DocumentConverter.convert(cursor.next());
			}
		}, cursor, -2, getLocationText());
	}

	public List getPipeline() {
		return pipeline;
	}

	public AggregationOptions getAggregateOptions() {
		return aggregateOptions;
	}
}
