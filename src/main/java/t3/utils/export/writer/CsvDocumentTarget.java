package t3.utils.export.writer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.QuoteMode;
import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

import t3.utils.bson.DocumentConverter;
import t3.utils.document.BsonEntry;
import t3.utils.export.fieldtree.FieldTree;
import t3.utils.export.formatoptions.CsvOptions;
import t3.utils.export.formatoptions.FormatOptions;
import t3.utils.export.sink.ExportTarget;
import t3.utils.transfer.documents.target.DocumentTarget;
import t3.utils.transfer.documents.target.ProgressListener;

/**
 * Writes the checked fields of the documents as CSV records, in the CSV preset (or custom quote)
 * of the options, with a header line of the fields' labels when the format option is on. Nested
 * fields are read by their dotted path; strings, numbers and booleans are written as their text,
 * other values in mongo shell form (ObjectId("..."), arrays as [...]) so that an import reads them
 * back. Without chosen fields, those of the first document are written.
 */
public class CsvDocumentTarget implements DocumentTarget {

	/**
	 * Mongo shell output mode, with values written as ObjectId("...").
	 */
	private static final JsonWriterSettings SHELL = JsonWriterSettings.builder().outputMode(JsonMode.SHELL).build();

	private final ExportTarget sink;
	private final CsvOptions options;
	private final FormatOptions formatOptions;
	private final List<FieldTree> fields = new ArrayList<>();
	private CSVPrinter printer;
	private long count;

	public CsvDocumentTarget(ExportTarget sink, CsvOptions options, FormatOptions formatOptions) {
		this.sink = sink;
		this.options = options;
		this.formatOptions = formatOptions;
		// Only the checked top-level children are taken. With no field tree the list stays empty,
		// and write takes the first document's paths.
		if (options.fields != null) {
			options.fields.getChildren().stream().filter(f -> f.checked).forEach(fields::add);
		}
	}

	/** The preset's format with the options' delimiter, quote character and line ending. */
	public static CSVFormat format(CsvOptions options, FormatOptions formatOptions) {
		// "Custom" starts from CSVFormat.DEFAULT. Any other preset must name a predefined
		// CSVFormat, or valueOf throws IllegalArgumentException.
		CSVFormat preset = "Custom".equals(options.csvPreset) ? CSVFormat.DEFAULT : CSVFormat.valueOf(options.csvPreset);
		// The line ending replaces that of every preset, not only of Custom.
		CSVFormat.Builder builder = preset.builder().setRecordSeparator(options.unixLineFeed ? "\n" : "\r\n");
		if ("Custom".equals(options.csvPreset)) {
			builder.setDelimiter(options.delimiter).setQuote(options.encapsulator);
		}
		if (formatOptions.quoteRule != null && !formatOptions.quoteRule.isBlank()) {
			// The rule is read after trimming and upper-casing, so " all " gives QuoteMode.ALL; an
			// unknown name throws IllegalArgumentException.
			builder.setQuoteMode(QuoteMode.valueOf(formatOptions.quoteRule.trim().toUpperCase()));
		}
		return builder.get();
	}

	@Override
	public void begin() throws Exception {
		// The sink begins before the printer wraps it.
		sink.begin();
		printer = new CSVPrinter(sink, format(options, formatOptions));
	}

	@Override
	public void write(BsonEntry entry, ProgressListener listener) throws Exception {
		Document document = DocumentConverter.convert(entry);
		// The first document's paths fix the columns of every record; fields found only in later
		// documents are not written.
		if (count == 0 && fields.isEmpty()) {
			addPaths(document, "");
		}
		// The header is written once, before the first record, and only when the format option is
		// on.
		if (count == 0 && formatOptions.optionEnabled) {
			for (FieldTree field : fields) {
				printer.print(field.label);
			}
			printer.println();
		}
		for (FieldTree field : fields) {
			printer.print(text(valueAt(document, field.path)));
		}
		printer.println();
		count++;
		listener.inserted(1);
	}

	private void addPaths(Document document, String prefix) {
		for (Map.Entry<String, Object> field : document.entrySet()) {
			// A nested document is followed to its leaves, and an empty one is a column of its
			// own. {a:{b:1}, c:2} gives the columns "a.b" and "c".
			if (field.getValue() instanceof Document nested && !nested.isEmpty()) {
				addPaths(nested, prefix + field.getKey() + ".");
			} else {
				fields.add(new FieldTree(prefix + field.getKey(), true, false, prefix + field.getKey()));
			}
		}
	}

	private static Object valueAt(Document document, String path) {
		Object value = document;
		// A missing step, or a step into a value that is not a document, gives null. A key that
		// itself holds a dot is split like a path.
		for (String name : path.split("\\.")) {
			value = value instanceof Document doc ? doc.get(name) : null;
		}
		return value;
	}

	private String text(Object value) {
		if (value == null) {
			// Null and missing fields both give "" or "null".
			return options.exportNullFieldsAsEmptyStrings ? "" : "null";
		}
		// Long, date and other types go through shell JSON instead.
		if (value instanceof String || value instanceof Boolean || value instanceof Integer || value instanceof Double) {
			return value.toString();
		}
		String wrapped = new Document("v", value).toJson(SHELL);
		// The text between the first ':' and the last '}' of {"v": ...}, trimmed, is the value
		// alone: ObjectId("...") in {"v": ObjectId("...")}.
		return wrapped.substring(wrapped.indexOf(':') + 1, wrapped.lastIndexOf('}')).trim();
	}

	@Override
	public void finish(ProgressListener listener) throws Exception {
		// This only flushes; the sink is closed in close.
		printer.flush();
	}

	@Override
	public void close() throws Exception {
		sink.close();
	}

	@Override
	public String getResultMessage() {
		// The count is of records, the header line not included.
		return count + " document(s) exported to " + sink.getDisplayString() + ".";
	}
}
