/*
 * Writes each document as the text of a formatter picked once from the format, followed by a
 * newline, straight to the sink. begin and close open and close the sink, and finish has nothing
 * left to flush. A running count feeds the result message.
 */
package t3.utils.export.writer;

import app.utils.FormatterFactory;
import t3.utils.document.BsonEntry;
import t3.utils.export.ExportFormat;
import t3.utils.export.sink.ExportTarget;
import t3.utils.transfer.documents.target.DocumentTarget;
import t3.utils.transfer.documents.target.ProgressListener;

/**
 * Writes the documents as JSON in one of the JSON formats, one after another (mongoexport: one a
 * line), into an export target.
 */
public class JsonDocumentTarget implements DocumentTarget {

	private final ExportTarget sink;
	private final FormatterFactory.Formatter formatter;
	private long count;

	public JsonDocumentTarget(ExportTarget sink, ExportFormat format) {
		this.sink = sink;
		this.formatter = new FormatterFactory().forFormat(format);
	}

	@Override
	public void begin() throws Exception {
		sink.begin();
	}

	@Override
	public void write(BsonEntry document, ProgressListener listener) throws Exception {
		// Each document ends with one newline, so it takes one line only when the formatter's text
		// has no line breaks.
		sink.append(formatter.format(document, null).text).append('\n');
		count++;
		listener.inserted(1);
	}

	@Override
	public void finish(ProgressListener listener) {
	}

	@Override
	public void close() throws Exception {
		sink.close();
	}

	@Override
	public String getResultMessage() {
		return count + " document(s) exported to " + sink.getDisplayString() + ".";
	}
}
