package t3.utils.tools;

import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

import app.utils.FormattedText;
import t3.utils.bson.DocumentConverter;
import t3.utils.document.ColumnId;
import t3.utils.export.ExportFormat;

/**
 * Formats a document tree as JSON text: in mongo shell syntax (the default) or as relaxed extended
 * JSON over several lines.
 */
public class IdUtil {

	/**
	 * Mutable: withFormat changes this instance and returns it.
	 */
	private ExportFormat format = ExportFormat.JSON_MONGO_SHELL;

	public IdUtil forShell() {
		return withFormat(ExportFormat.JSON_MONGO_SHELL);
	}

	/**
	 * @throws IllegalArgumentException for formats other than JSON_MONGO_SHELL and
	 *         JSON_SIMPLE_MULTILINE
	 */
	public IdUtil withFormat(ExportFormat format) {
		// Rejecting other formats here means format() only ever sees these two.
		if (format != ExportFormat.JSON_MONGO_SHELL && format != ExportFormat.JSON_SIMPLE_MULTILINE) {
			throw new IllegalArgumentException("Unsupported format: " + format);
		}
		this.format = format;
		return this;
	}

	public FormattedText format(ColumnId document) {
		// SHELL mode writes values such as ObjectId("...") and ISODate("..."). RELAXED mode writes
		// them as extended JSON objects like {"$oid": ...}.
		JsonWriterSettings settings = format == ExportFormat.JSON_MONGO_SHELL
				? JsonWriterSettings.builder().outputMode(JsonMode.SHELL).build()
				: JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).indent(true).build();
		return new FormattedText(DocumentConverter.toDocument(document).toJson(settings));
	}
}
