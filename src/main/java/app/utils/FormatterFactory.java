package app.utils;

import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.bson.codecs.DocumentCodec;
import org.bson.codecs.configuration.CodecConfigurationException;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.bson.types.Binary;

import com.google.common.base.Strings;
import com.mongodb.DBRef;

import t3.utils.MongoUtils;
import t3.utils.document.ArrayNode;
import t3.utils.document.ColumnId;
import t3.utils.document.DocumentNode;
import t3.utils.export.ExportFormat;
import t3.utils.mongo.EditUtil;

/**
 * Formats document trees as JSON text in one of the JSON export formats, and tells where the text
 * of each node lies in the result.
 */
public class FormatterFactory {

	/** Longest binary value shown in full with CUT_OFF_BINARY_BLOBS, in bytes. */
	public static final int BINARY_CUT_OFF = 1024;

	private static final String INDENT = "    ";

	/**
	 * @throws IllegalArgumentException for a format that is not JSON
	 */
	public Formatter forFormat(ExportFormat format) {
		// Only CSV is refused; every other export format gets a JSON formatter.
		if (format == ExportFormat.CSV) {
			throw new IllegalArgumentException("Not a JSON format: " + format);
		}
		return new Formatter(format);
	}

	/**
	 * Mongo shell: shell syntax over several lines. Simple: relaxed extended JSON over several
	 * lines. Pure: plain JSON, MongoDB types written as strings or numbers. mongoexport: relaxed
	 * extended JSON on one line.
	 */
	public static class Formatter {
		private final boolean multiline;
		private final JsonWriterSettings settings;
		/** The driver's codecs, so that a DBRef is written as {"$ref": ..., "$id": ...[, "$db": ...]}. */
		private final DocumentCodec codec = new DocumentCodec(MongoUtils.getCodecRegistry());

		Formatter(ExportFormat format) {
			// In one-line mode newLine writes nothing, not even indentation.
			this.multiline = format != ExportFormat.JSON_MONGOEXPORT;
			JsonWriterSettings.Builder builder = JsonWriterSettings.builder();
			if (format == ExportFormat.JSON_MONGO_SHELL) {
				builder.outputMode(JsonMode.SHELL);
			} else {
				builder.outputMode(JsonMode.RELAXED);
			}
			if (format == ExportFormat.JSON_PURE_MULTILINE) {
				// Pure output writes an ObjectId as its hex string, a date as an ISO-8601 instant
				// string, and int64 and decimal128 as bare numbers. Binary is written as base64
				// text with no subtype.
				builder.objectIdConverter((value, writer) -> writer.writeString(value.toHexString()))
						.dateTimeConverter((value, writer) -> writer.writeString(Instant.ofEpochMilli(value).toString()))
						.int64Converter((value, writer) -> writer.writeNumber(value.toString()))
						.decimal128Converter((value, writer) -> writer.writeNumber(value.toString()))
						.binaryConverter((value, writer) -> writer.writeString(Base64.getEncoder().encodeToString(value.getData())));
			}
			this.settings = builder.build();
		}

		public FormattedText format(ColumnId document, FormatOption option) {
			StringBuilder text = new StringBuilder();
			Map<DocumentNode, Integer> starts = new HashMap<>();
			Map<DocumentNode, Integer> ends = new HashMap<>();
			// The root goes through writeObject, not writeValue, so the root document itself gets
			// no start or end offset.
			writeObject(document, 0, text, starts, ends, option);
			return new FormattedText(text.toString(), starts, ends);
		}

		private void writeObject(ColumnId object, int depth, StringBuilder text, Map<DocumentNode, Integer> starts,
				Map<DocumentNode, Integer> ends, FormatOption option) {
			List<DocumentNode> fields = object.getFields();
			text.append('{');
			for (int i = 0; i < fields.size(); i++) {
				DocumentNode field = fields.get(i);
				newLine(text, depth + 1);
				// The name is escaped with quote(), not with the JSON writer settings.
				text.append(quote(field.getName())).append(multiline ? " : " : ":");
				writeValue(field, depth + 1, text, starts, ends, option);
				// A comma follows every field but the last; an empty object comes out as "{}".
				if (i < fields.size() - 1) {
					text.append(',');
				}
			}
			if (!fields.isEmpty()) {
				newLine(text, depth);
			}
			text.append('}');
		}

		private void writeValue(DocumentNode node, int depth, StringBuilder text, Map<DocumentNode, Integer> starts,
				Map<DocumentNode, Integer> ends, FormatOption option) {
			// The range is taken around the whole value, nested braces included, but not the field
			// name.
			starts.put(node, text.length());
			if (node instanceof ColumnId) {
				writeObject((ColumnId) node, depth, text, starts, ends, option);
			} else if (node instanceof ArrayNode) {
				List<DocumentNode> elements = ((ArrayNode) node).getElements();
				text.append('[');
				for (int i = 0; i < elements.size(); i++) {
					newLine(text, depth + 1);
					writeValue(elements.get(i), depth + 1, text, starts, ends, option);
					if (i < elements.size() - 1) {
						text.append(',');
					}
				}
				if (!elements.isEmpty()) {
					newLine(text, depth);
				}
				text.append(']');
			} else {
				text.append(valueText(node.getValue(), option));
			}
			ends.put(node, text.length());
		}

		private String valueText(Object value, FormatOption option) {
			// Only shell mode takes this path; other modes write the driver's $ref and $id form.
			if (value instanceof DBRef && settings.getOutputMode() == JsonMode.SHELL) {
				// DBRef("collection", id), which the shell parser reads back as a DBRef
				return new EditUtil().shellJson(value);
			}
			boolean cut = false;
			if (option == FormatOption.CUT_OFF_BINARY_BLOBS && value instanceof Binary
					&& ((Binary) value).getData().length > BINARY_CUT_OFF) {
				Binary binary = (Binary) value;
				// Only the first 1024 bytes are kept, and the subtype is kept too.
				value = new Binary(binary.getType(), Arrays.copyOf(binary.getData(), BINARY_CUT_OFF));
				cut = true;
			}
			String json;
			try {
				// the JSON of {"v": value} without its wrapping
				String wrapped = new Document("v", value).toJson(settings, codec);
				// For {"v": 5} this keeps the text between the first colon and the last brace,
				// trimmed, giving "5". The first colon is always the one after "v".
				json = wrapped.substring(wrapped.indexOf(':') + 1, wrapped.lastIndexOf('}')).trim();
			} catch (CodecConfigurationException e) {
				// a value that has no BSON form is shown as its text
				json = quote(String.valueOf(value));
			}
			if (cut) {
				// In extended JSON the bytes are the value of "base64"; 8 is the length of
				// "\"base64\"". The search from there finds that value's opening quote, then its
				// closing one.
				int base64 = json.indexOf("\"base64\"");
				// Without a "base64" key (pure or shell output), the last quote closes the base64
				// text.
				int quote = base64 < 0 ? json.lastIndexOf('"') : json.indexOf('"', json.indexOf('"', base64 + 8) + 1);
				// The "..." goes inside the quotes, e.g. "QUJD" becomes "QUJD...".
				json = json.substring(0, quote) + "..." + json.substring(quote);
			}
			return json;
		}

		private static String quote(String name) {
			// Backslashes are escaped first, so the backslashes added before quotes are not
			// doubled.
			return "\"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
		}

		private void newLine(StringBuilder text, int depth) {
			if (multiline) {
				// Each depth adds four spaces, e.g. depth 2 gives 8.
				text.append('\n').append(Strings.repeat(INDENT, depth));
			}
		}
	}
}
