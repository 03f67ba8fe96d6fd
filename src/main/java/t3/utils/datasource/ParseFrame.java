package t3.utils.datasource;

import t3.utils.export.ExportTemplate;
import t3.utils.export.formatoptions.CsvOptions;

/**
 * The documents of a CSV text: a reader thread parses the records while the import takes the
 * documents. Progress counts the characters read.
 */
public class ParseFrame implements DocumentSource {

	final CsvDocumentReader reader;
	Thread thread;
	/** Documents still to hand out; negative for all of them. */
	int limit = -1;
	private final ExportTemplate input;

	public ParseFrame(ExportTemplate input, CsvOptions options) {
		this.input = input;
		this.reader = new CsvDocumentReader(input, options);
	}

	@Override
	public DocumentIterator iterator() {
		return new CsvDocumentIterator(this);
	}

	@Override
	public long size() {
		// The same measure the reader's count ends at, so progress reaches the full size.
		return input.getSize();
	}

	@Override
	public void close() throws Exception {
		if (thread != null) {
			// Thread is null until parsing starts; the reader thread is interrupted before the
			// parser it reads from is closed.
			thread.interrupt();
		}
		reader.close();
	}

	@Override
	public String getDisplayString() {
		return "CSV";
	}
}
