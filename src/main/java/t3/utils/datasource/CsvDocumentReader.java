/*
 * Parses CSV text with Commons CSV, using the configured delimiter and quote, and passes one
 * converted document per record to a writer. init must run before processAllRecords, and close
 * releases the parser. The count field is volatile so another thread can read progress through
 * getCount while records are parsed. It holds the character position of the last written record
 * and becomes the input size once every record is done.
 */
package t3.utils.datasource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.bson.Document;

import t3.utils.bson.DocumentConverter;
import t3.utils.bson.parser.shell.ShellJsonParser;
import t3.utils.export.ConversionType;
import t3.utils.export.ExportTemplate;
import t3.utils.export.formatoptions.CsvOptions;
import t3.utils.export.formatoptions.EmptyFieldImportStrategy;
import t3.utils.export.writer.DocumentWriter;

/**
 * Turns the records of a CSV text into documents as the CSV options say: the header line (or the
 * given headers) names the fields, dotted names make nested documents, and each value gets the
 * type its text shows (numbers, booleans, arrays and mongo shell values such as ObjectId(...)).
 */
class CsvDocumentReader {

	private final ExportTemplate input;
	private final CsvOptions options;
	private final ShellJsonParser parser = new ShellJsonParser();
	private CSVParser records;
	private volatile long count;

	CsvDocumentReader(ExportTemplate input, CsvOptions options) {
		this.input = input;
		this.options = options;
	}

	void init() throws IOException {
		// Surrounding spaces are kept, so only the trim options decide whether spaces are removed.
		CSVFormat format = CSVFormat.DEFAULT.builder().setDelimiter(options.delimiter).setQuote(options.encapsulator)
				.setIgnoreSurroundingSpaces(false).get();
		records = CSVParser.parse(input.openStream(), format);
	}

	void processAllRecords(DocumentWriter writer) throws Exception {
		// With noHeader, the given headers name the fields and no record is used as a header;
		// otherwise the first record after the skipped ones becomes the header.
		List<String> headers = options.noHeader ? options.csvHeaders : null;
		long line = 0;
		for (CSVRecord record : records) {
			// skipLines counts parsed records rather than physical lines, and it applies before
			// the header is taken.
			if (line++ < options.skipLines) {
				continue;
			}
			if (headers == null) {
				// overwriteHeaders replaces the header record's names, but that record is still
				// consumed and not imported.
				headers = options.overwriteHeaders != null ? options.overwriteHeaders : record.toList();
				continue;
			}
			Document document = new Document();
			for (int i = 0; i < record.size(); i++) {
				// ignoredFields and conversionTypes are indexed by column; columns past the end of
				// either array are kept and typed by their text alone.
				boolean ignored = options.ignoredFields != null && i < options.ignoredFields.length && Boolean.TRUE.equals(options.ignoredFields[i]);
				String text = trim(record.get(i));
				// An empty text is dropped only under SKIP; otherwise value turns it into "" or
				// null.
				if (ignored || text.isEmpty() && options.emptyFieldImportStrategy == EmptyFieldImportStrategy.SKIP) {
					continue;
				}
				ConversionType type = options.conversionTypes != null && i < options.conversionTypes.length ? options.conversionTypes[i] : null;
				// A column without a header name is named by its 1-based position, e.g. the third
				// becomes field3.
				put(document, headers != null && i < headers.size() ? headers.get(i) : "field" + (i + 1), value(text, type));
			}
			writer.write(DocumentConverter.convert(document));
			// The record's starting character position, which progress compares with the input
			// size.
			count = record.getCharacterPosition();
		}
		// After the last record, count equals the full size, so progress reaches its end.
		count = input.getSize();
	}

	long getCount() {
		return count;
	}

	void close() throws IOException {
		if (records != null) {
			records.close();
		}
	}

	private String trim(String text) {
		if (options.trimLeadingSpaces) {
			text = text.stripLeading();
		}
		if (options.trimTrailingSpaces) {
			text = text.stripTrailing();
		}
		// With escapeControlChars, Java escapes such as \t in the text become the characters they
		// denote.
		return options.escapeControlChars ? StringEscapeUtils.unescapeJava(text) : text;
	}

	private void put(Document document, String name, Object value) {
		// Example: the name "a.b.c" with value 1 gives {a: {b: {c: 1}}}; a non-document value
		// already under "a" is replaced by a new document.
		int dot = options.noNestedFields ? -1 : name.indexOf('.');
		if (dot < 0) {
			document.put(name, value);
			return;
		}
		Object nested = document.get(name.substring(0, dot));
		if (!(nested instanceof Document)) {
			nested = new Document();
			document.put(name.substring(0, dot), nested);
		}
		put((Document) nested, name.substring(dot + 1), value);
	}

	private Object value(String text, ConversionType type) throws Exception {
		if (text.isEmpty()) {
			return options.emptyFieldImportStrategy == EmptyFieldImportStrategy.EMPTY_STRING ? "" : null;
		}
		if (type == ConversionType.STRING) {
			return text;
		}
		// Under the BOOLEAN type, any text other than "true" (in any case) gives false.
		if (type == ConversionType.BOOLEAN || "true".equals(text) || "false".equals(text)) {
			return Boolean.valueOf(text);
		}
		// Without the NUMBER type, texts with leading zeros such as 007 or -01 and hex texts
		// starting 0x stay strings. Under NUMBER, leading zeros are stripped first, e.g. "007"
		// parses as 7 and "-01" as -1.
		if (type == ConversionType.NUMBER || NumberUtils.isCreatable(text) && !text.startsWith("0x") && !text.matches("[-+]?0\\d+")) {
			Number number = NumberUtils.createNumber(text.replaceFirst("^([-+]?)0+(?=\\d)", "$1"));
			// Float and BigInteger results are read again from the text as Double, e.g. "1.5"
			// gives a Double rather than a Float.
			return number instanceof Float ? Double.valueOf(text) : number instanceof java.math.BigInteger ? Double.valueOf(text) : number;
		}
		boolean array = text.startsWith("[") && text.endsWith("]");
		// Bracketed arrays (unless noArrays), brace texts and call forms such as ObjectId(...) are
		// parsed as shell JSON by wrapping them as the field v.
		if (array && !options.noArrays || !array && text.matches("(?s)(\\{.*\\}|[A-Za-z]+\\(.*\\))")) {
			try {
				return DocumentConverter.toDocument(parser.parseDocumentDefault("{\"v\":" + text + "}", true)).get("v");
			} catch (t3.utils.json.ConnectionException e) {
				// Without parseError, a text that fails to parse falls through and is kept as a
				// string.
				if (options.parseError) {
					throw e;
				}
			}
		}
		return text;
	}
}
