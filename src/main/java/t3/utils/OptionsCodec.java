package t3.utils;

import java.util.Map;

import org.bson.Document;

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
		if (!(doc.get("locale") instanceof String locale)) {
			throw new OptionsParseException("The collation needs a locale");
		}
		try {
			final Collation.Builder builder = Collation.builder().locale(locale);
			for (final Map.Entry<String, Object> field : doc.entrySet()) {
				final Object value = field.getValue();
				switch (field.getKey()) {
					case "locale" -> { }
					case "caseLevel" -> builder.caseLevel((Boolean) value);
					case "caseFirst" -> builder.collationCaseFirst(CollationCaseFirst.fromString((String) value));
					case "strength" -> builder.collationStrength(CollationStrength.fromInt(((Number) value).intValue()));
					case "numericOrdering" -> builder.numericOrdering((Boolean) value);
					case "alternate" -> builder.collationAlternate(CollationAlternate.fromString((String) value));
					case "maxVariable" -> builder.collationMaxVariable(CollationMaxVariable.fromString((String) value));
					case "normalization" -> builder.normalization((Boolean) value);
					case "backwards" -> builder.backwards((Boolean) value);
					default -> throw new OptionsParseException("Unknown collation option '" + field.getKey() + "'");
				}
			}
			return builder.build();
		} catch (final ClassCastException | IllegalArgumentException e) {
			throw new OptionsParseException("Invalid collation: " + e.getMessage(), e);
		}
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
		final String[] parts = path.split("\\.");
		Object container = doc;
		for (int i = 0; i < parts.length - 1 && container != null; i++) {
			container = container instanceof Document ? ((Document) container).get(parts[i])
					: container instanceof java.util.List && parts[i].matches("\\d+") && Integer.parseInt(parts[i]) < ((java.util.List) container).size()
							? ((java.util.List) container).get(Integer.parseInt(parts[i])) : null;
		}
		final String last = parts[parts.length - 1];
		if (container instanceof Document) {
			((Document) container).remove(last);
		} else if (container instanceof java.util.List && last.matches("\\d+") && Integer.parseInt(last) < ((java.util.List) container).size()) {
			((java.util.List) container).remove(Integer.parseInt(last));
		}
	}
}
