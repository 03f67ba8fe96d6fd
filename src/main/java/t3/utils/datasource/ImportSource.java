/*
 * Reads a JSON text stream in chunks and pulls one document at a time out of a growing string
 * buffer with the shell JSON parser. parseNext() keeps the unparsed tail in buffer and asks
 * readChunk() for more text when a parse fails or uses up the buffer. It also tracks consumed
 * characters so error positions and progress refer to the whole stream. The stream opens on the
 * first read, and close() releases it only if it was opened.
 */
package t3.utils.datasource;

import com.google.common.base.Strings;

import java.io.BufferedReader;
import java.io.IOException;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import t3.utils.importer.ImportException;
import t3.utils.bson.parser.shell.ShellJsonParser;
import t3.utils.document.BsonEntry;
import t3.utils.export.ExportTemplate;
import t3.utils.json.ConnectionException;

public class ImportSource implements DocumentSource {

	private static final int	INITIAL_BUFFER_SIZE	= 64 * 1024;
	/**
	 * 65536 doubles at most nine times to reach this cap of 33554432 chars, then stays there.
	 */
	private static final int	MAX_BUFFER_SIZE		= 32 * 1024 * 1024;
	private char[]							charBuffer;
	private int									bufferSize			= INITIAL_BUFFER_SIZE;
	private final ExportTemplate									source;
	private BufferedReader									reader				= null;
	private final ShellJsonParser							parser				= new ShellJsonParser();
	int												limit				= -1;
	/**
	 * Characters already dropped from the front of buffer; adding it to a buffer offset gives the
	 * offset in the whole stream.
	 */
	private long										consumedChars		= 0;
	private String										buffer;
	private int											bufferPos			= 0;
	/**
	 * Buffer offset of the previous parse error; failing again at the same offset after more text
	 * was appended ends the retries.
	 */
	private int											lastErrorPos		= -1;
	volatile long										position			= 0;

	public ImportSource(ExportTemplate source) {
		this.source = source;
	}

	public ImportSource(ExportTemplate source, int limit) {
		this.source = source;
		this.limit = limit;
	}

	@Override
	public DocumentIterator iterator() {
		return new JsonDocumentIterator(this);
	}


	@Override
	public long size() {
		return source.getSize();
	}

	// returns the parsed document and whether a document was found
	final Pair parseNext() {
		try {
			if (buffer == null) {
				buffer = readChunk(bufferSize);
			}
			BsonEntry document = null;
			boolean found = false;
			ConnectionException error = null;
			// bufferPos is only ever set to 0 here, so parsing always starts at the front of
			// buffer; the loop ends by break once a document is consumed or input runs out.
			while (bufferPos < buffer.length()) {
				document = new BsonEntry();
				int bytesConsumed;
				try {
					Pair result = parser.parseNextDocument(buffer, bufferPos, true);
					bytesConsumed = (int) result.getFirst();
					document = (BsonEntry) result.getSecond();
					found = document != null;
					position = buffer.length() + consumedChars;
					lastErrorPos = -1;
					error = null;
				} catch (ConnectionException e) {
					if (e.getPosition() == lastErrorPos) {
						throw e;
					}
					Logger.debug("let's try parsing one more time with a larger buffer");
					bytesConsumed = -1;
					lastErrorPos = e.getPosition();
					error = e;
				}
				// The parse failed, so more text is appended and the loop retries. The chunk size
				// doubles only when the buffer already holds more than half of it: with bufferSize
				// 65536, a 40000-char buffer triggers a 131072-char read.
				if (bytesConsumed == -1) {
					document = null;
					if (buffer.length() > (bufferSize / 2)) {
						bufferSize = Math.min(bufferSize * 2, MAX_BUFFER_SIZE);
					}
					String chunk = readChunk(bufferSize);
					if (Strings.isNullOrEmpty(chunk)) {
						break;
					}
					buffer += chunk;
				} else {
					// If consuming 120 of 500 chars, the remaining 380 stay in buffer and
					// consumedChars grows by 120; if everything was consumed, a fresh chunk
					// replaces the buffer.
					if (bytesConsumed >= buffer.length()) {
						consumedChars += buffer.length();
						buffer = readChunk(bufferSize);
					} else {
						consumedChars += bytesConsumed;
						buffer = buffer.substring(bytesConsumed);
					}
					bufferPos = 0;
					position = consumedChars;
					break;
				}
			}
			// An empty buffer at end of input skips the loop and returns (null, false) without an
			// error.
			if (!found && error != null) {
				throw error;
			}
			return new Pair(document, found);
		} catch (ConnectionException e) {
			// e.getPosition() is the offset into the buffer. The excerpt runs from 10 before it
			// to 30 after it, clamped to the buffer.
			String string = "JSON parse error at position " + (e.getPosition() + consumedChars) + ":\n" + e.getMessage() + ":\n\n"
					+ buffer.substring(Math.max(0, e.getPosition() - 10), Math.min(buffer.length(), e.getPosition() + 30))
					+ "\n\nOnly complete JSON documents can be parsed.\nDid you maybe copy individual fields rather than only documents?";
			throw new ImportException(string, e);
		}
	}


	@Override
	public void close() {
		if (reader != null) {
			try {
				reader.close();
			} catch (Exception e) {
				throw new ImportException("Couldn't properly close input stream", e);
			}
		}

	}

	/**
	 * Returns up to size characters, possibly fewer, or an empty string at end of stream;
	 * charBuffer is reallocated only when a larger size is asked for.
	 */
	private String readChunk(int size) throws ImportException {
		try {
			if (reader == null) {
				reader = new BufferedReader(source.openStream(), size);
			}
			if (charBuffer == null || charBuffer.length < size) {
				charBuffer = new char[size];
			}
			int i = reader.read(charBuffer, 0, size);
			if (i <= 0) {
				return "";
			}
			return new String(charBuffer, 0, i);
		} catch (IOException e) {
			throw new ImportException("Could not read from '" + source + "'\n" + e.getMessage());
		}
	}

	@Override
	public String getDisplayString() {
		return "JSON";
	}
}
