/*
 * Exposes an in-memory list of documents as a source; each iterator() call starts a fresh pass
 * over the list, size() is the list length and close() has nothing to release.
 */
package t3.utils.datasource;

import java.util.Iterator;
import java.util.List;

public final class SelectedDocumentsSource implements DocumentSource {

	private final List	documents;
	private String		displayName	= "Selected documents";

	public SelectedDocumentsSource(List documents) {
		this.documents = documents;
	}

	public SelectedDocumentsSource(List documents, String displayName) {
		this.documents = documents;
		this.displayName = displayName;
	}

	@Override
	public DocumentIterator iterator() {
		Iterator iterator = documents.iterator();
		return new ListDocumentIterator(this, iterator);
	}


	@Override
	public long size() {
		return documents.size();
	}

	@Override
	public void close() {}

	@Override
	public String getDisplayString() {
		return displayName;
	}

}
