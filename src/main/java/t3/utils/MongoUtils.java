package t3.utils;

import java.util.concurrent.TimeUnit;

import org.bson.BsonDocument;
import org.bson.BsonDocumentReader;
import org.bson.Document;
import org.bson.codecs.DecoderContext;
import org.bson.codecs.configuration.CodecRegistry;

import com.mongodb.AggregationOptions;
import com.mongodb.MongoClientSettings;

/**
 * Conversions between driver objects and documents.
 */
public final class MongoUtils {

	private MongoUtils() {
	}

	/**
	 * The driver's default codecs.
	 */
	public static CodecRegistry getCodecRegistry() {
		return MongoClientSettings.getDefaultCodecRegistry();
	}

	public static Document toDocument(BsonDocument bson) {
		return getCodecRegistry().get(Document.class).decode(new BsonDocumentReader(bson), DecoderContext.builder().build());
	}

	/**
	 * The options as the fields of an aggregate command: allowDiskUse, maxTimeMS (when set),
	 * cursor.batchSize (when set), bypassDocumentValidation and collation (when set). Null gives an
	 * empty document.
	 */
	public static Document optionsToDocument(AggregationOptions options) {
		Document doc = new Document();
		if (options == null) {
			return doc;
		}
		if (options.getAllowDiskUse() != null) {
			doc.append("allowDiskUse", options.getAllowDiskUse());
		}
		long maxTime = options.getMaxTime(TimeUnit.MILLISECONDS);
		if (maxTime > 0) {
			doc.append("maxTimeMS", maxTime);
		}
		if (options.getBatchSize() != null) {
			doc.append("cursor", new Document("batchSize", options.getBatchSize()));
		}
		if (options.getBypassDocumentValidation() != null) {
			doc.append("bypassDocumentValidation", options.getBypassDocumentValidation());
		}
		if (options.getCollation() != null) {
			doc.append("collation", toDocument(options.getCollation().asDocument()));
		}
		return doc;
	}

	/**
	 * A copy made by writing the options to a document and reading them back (the collation is
	 * shared).
	 *
	 * @throws ParsingException if a field of that document has a value of the wrong type
	 */
	public static AggregationOptions copyOptions(AggregationOptions options) throws ParsingException {
		if (options == null) {
			return null;
		}
		Document doc = optionsToDocument(options);
		try {
			AggregationOptions.Builder builder = AggregationOptions.builder()
					.allowDiskUse(doc.getBoolean("allowDiskUse"))
					.bypassDocumentValidation(doc.getBoolean("bypassDocumentValidation"));
			Number maxTime = doc.get("maxTimeMS", Number.class);
			if (maxTime != null) {
				builder.maxTime(maxTime.longValue(), TimeUnit.MILLISECONDS);
			}
			Document cursor = doc.get("cursor", Document.class);
			if (cursor != null) {
				builder.batchSize(cursor.getInteger("batchSize"));
			}
			// A collation is immutable, so the copy shares it.
			builder.collation(options.getCollation());
			return builder.build();
		} catch (ClassCastException e) {
			throw new ParsingException("Invalid aggregation options: " + doc.toJson(), e);
		}
	}
}
