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
		// The reader walks the BSON tree, so e.g. a BsonString comes back as a String.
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
		// A max time of 0 is left out of the document.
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
			// The collation goes through its BSON form to become a plain Document.
			doc.append("collation", toDocument(options.getCollation().asDocument()));
		}
		return doc;
	}

	/**
	 * A copy made by writing the options to a document and reading them back.
	 *
	 * @throws ParsingException if a field of that document has a value of the wrong type
	 */
	public static AggregationOptions copyOptions(AggregationOptions options) throws ParsingException {
		if (options == null) {
			return null;
		}
		try {
			// The round trip yields a new options object; options that were not set are left out
			// and stay unset.
			return OptionsCodec.parseAggregationOptions(optionsToDocument(options));
		} catch (OptionsParseException e) {
			// The checked ParsingException keeps the message and the cause.
			throw new ParsingException(e.getMessage(), e);
		}
	}
}
