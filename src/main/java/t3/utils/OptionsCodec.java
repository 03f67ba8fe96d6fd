package t3.utils;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.bson.BsonDocument;
import org.bson.BsonString;
import org.bson.BsonValue;
import org.bson.Document;

import com.mongodb.AggregationOptions;

import com.mongodb.client.model.Collation;
import com.mongodb.client.model.CollationAlternate;
import com.mongodb.client.model.CollationCaseFirst;
import com.mongodb.client.model.CollationMaxVariable;
import com.mongodb.client.model.CollationStrength;

/**
 * Reads driver options from their shell document form.
 */
public final class OptionsCodec {

	private OptionsCodec() {
	}

	/**
	 * The collation of a document such as {locale: "de", strength: 2, numericOrdering: true}.
	 *
	 * @throws OptionsParseException when the locale is missing or a field has an unknown value
	 */
	public static Collation parseCollation(final Document doc) throws OptionsParseException {
		// A missing locale or one that is not a string fails here.
		if (!(doc.get("locale") instanceof String locale)) {
			throw new OptionsParseException("The collation needs a locale");
		}
		try {
			final Collation.Builder builder = Collation.builder().locale(locale);
			for (final Map.Entry<String, Object> field : doc.entrySet()) {
				final Object value = field.getValue();
				switch (field.getKey()) {
					// Already set on the builder before the loop.
					case "locale" -> { }
					case "caseLevel" -> builder.caseLevel((Boolean) value);
					case "caseFirst" -> builder.collationCaseFirst(CollationCaseFirst.fromString((String) value));
					// Any number type works; 2.7 is cut to strength 2.
					case "strength" -> builder.collationStrength(CollationStrength.fromInt(((Number) value).intValue()));
					case "numericOrdering" -> builder.numericOrdering((Boolean) value);
					case "alternate" -> builder.collationAlternate(CollationAlternate.fromString((String) value));
					case "maxVariable" -> builder.collationMaxVariable(CollationMaxVariable.fromString((String) value));
					case "normalization" -> builder.normalization((Boolean) value);
					case "backwards" -> builder.backwards((Boolean) value);
					// An unknown key fails rather than being dropped, so a misspelt option is
					// reported.
					default -> throw new OptionsParseException("Unknown collation option '" + field.getKey() + "'");
				}
			}
			return builder.build();
		} catch (final ClassCastException | IllegalArgumentException e) {
			throw new OptionsParseException("Invalid collation: " + e.getMessage(), e);
		}
	}

	/**
	 * The options of an aggregation, such as {allowDiskUse: true, maxTimeMS: 500, cursor: {batchSize: 10}}
	 * (the hint is read by {@link #parseHint}).
	 *
	 * @throws OptionsParseException when a field has a value of the wrong type or the collation is not valid
	 */
	public static AggregationOptions parseAggregationOptions(final Document doc) throws OptionsParseException {
		try {
			// getBoolean gives null for a missing field, and a value that is not a boolean throws
			// ClassCastException, caught below.
			final AggregationOptions.Builder builder = AggregationOptions.builder().allowDiskUse(doc.getBoolean("allowDiskUse"))
					.bypassDocumentValidation(doc.getBoolean("bypassDocumentValidation"));
			// Any number type is accepted, e.g. 500.0 gives 500 ms.
			final Number maxTime = doc.get("maxTimeMS", Number.class);
			if (maxTime != null) {
				builder.maxTime(maxTime.longValue(), TimeUnit.MILLISECONDS);
			}
			final Document cursor = doc.get("cursor", Document.class);
			if (cursor != null) {
				// getInteger casts, so a Long or Double batchSize throws ClassCastException.
				builder.batchSize(cursor.getInteger("batchSize"));
			}
			final Document collation = doc.get("collation", Document.class);
			// An error from parseCollation passes through as it is.
			return builder.collation(collation == null ? null : parseCollation(collation)).build();
		} catch (final ClassCastException e) {
			// The message carries the whole options document as JSON.
			throw new OptionsParseException("Invalid aggregation options: " + doc.toJson(), e);
		}
	}

	/** The hint of an aggregation's options: an index name or its keys. */
	public static Optional<BsonValue> parseHint(final Document doc) {
		final Object hint = doc.get("hint");
		if (hint instanceof String name) {
			// A name becomes a BsonString and keys a BsonDocument; any other value, or none, gives
			// empty.
			return Optional.of(new BsonString(name));
		}
		return hint instanceof Document keys ? Optional.of(keys.toBsonDocument(BsonDocument.class, com.mongodb.MongoClientSettings.getDefaultCodecRegistry())) : Optional.empty();
	}

	/**
	 * The collation the collection was created with, or null for none.
	 */
	public static Collation getCollation(final t3.utils.connman.Connection2 connection, final String database, final String collection) {
		final Document info = connection.getDatabase(database).listCollections().filter(new Document("name", collection)).first();
		// The default document keeps a collection without options from failing; no matching
		// collection gives no collation.
		final Document collation = info == null ? null : info.get("options", new Document()).get("collation", Document.class);
		if (collation == null) {
			return null;
		}
		// The server's collation info has a "version" field, which parseCollation would reject as
		// an unknown option.
		collation.remove("version");
		try {
			return parseCollation(collation);
		} catch (final OptionsParseException e) {
			// Rethrown unchecked, with the same message.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/** The error message of a command's reply that is not ok. */
	public static String toErrorMessage(final Document reply) {
		// The whole reply as JSON when it has no errmsg.
		return reply.get("errmsg") != null ? reply.getString("errmsg") : reply.toJson();
	}

	/**
	 * The shell JSON text of a document (filter, projection, sort), e.g. {"a": 1}.
	 */
	public static String serialize(final Document doc) {
		return doc.toJson();
	}

	/**
	 * The shell JSON text of a collation; an empty text for none.
	 */
	public static String serializeCollation(final Collation collation) {
		return collation == null ? "" : collation.asDocument().toJson();
	}

	/**
	 * The name the server gives an index by default: each key and its value joined with '_',
	 * e.g. {a: 1, b: -1} gives "a_1_b_-1".
	 */
	public static String defaultIndexName(final Document keys) {
		final StringBuilder name = new StringBuilder();
		for (final Map.Entry<String, Object> key : keys.entrySet()) {
			if (name.length() > 0) {
				name.append('_');
			}
			Object value = key.getValue();
			// A whole number loses its fraction, so 1.0 gives "a_1" and not "a_1.0"; 1.5 and
			// "text" are kept as they are.
			if (value instanceof Number number && number.doubleValue() == number.longValue()) {
				value = number.longValue();
			}
			name.append(key.getKey()).append('_').append(value);
		}
		return name.toString();
	}

	/**
	 * Removes the field at a dotted path (numbers select array elements); a path that leads
	 * nowhere removes nothing.
	 */
	public static void removeField(final Document doc, final String path) {
		// E.g. "a.b.0" walks a, then b, then removes element 0.
		final String[] parts = path.split("\\.");
		Object container = doc;
		// All parts but the last are walked; a missing key, a non-numeric or out-of-range index,
		// or a plain value ends with container null.
		for (int i = 0; i < parts.length - 1 && container != null; i++) {
			container = container instanceof Document ? ((Document) container).get(parts[i])
					: container instanceof java.util.List && parts[i].matches("\\d+") && Integer.parseInt(parts[i]) < ((java.util.List) container).size()
							? ((java.util.List) container).get(Integer.parseInt(parts[i])) : null;
		}
		final String last = parts[parts.length - 1];
		// The last part removes a key from a document, or an element by index from a list, which
		// shifts the later elements down.
		if (container instanceof Document) {
			((Document) container).remove(last);
		} else if (container instanceof java.util.List && last.matches("\\d+") && Integer.parseInt(last) < ((java.util.List) container).size()) {
			((java.util.List) container).remove(Integer.parseInt(last));
		}
	}
}
