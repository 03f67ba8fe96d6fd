package t3.utils.export;

import java.io.IOException;
import java.io.Reader;

/**
 * Text that an import reads: a file, pasted text, the clipboard.
 */
public interface ExportTemplate {

	/** The length in characters (or bytes), -2 when unknown. */
	long getSize();

	/**
	 * Each call returns a new reader from the start; the caller closes it.
	 */
	Reader openStream() throws IOException;
}
