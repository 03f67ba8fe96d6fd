package t3.utils.export.sources;

import java.util.Iterator;

import org.bson.Document;

/**
 * Where exported documents come from.
 */
public interface ExportSource {

	/**
	 * What the source is, as the export wizard lists it.
	 */
	String getLabel();

	/**
	 * Reads the documents; the caller reads them on a worker thread.
	 */
	Iterator<Document> openDocuments() throws Exception;
}
