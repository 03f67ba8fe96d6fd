package t3.utils.export.sources;

import java.util.Iterator;
import java.util.List;

import org.bson.Document;

import t3.utils.bson.DocumentConverter;
import t3.utils.document.BsonEntry;
import t3.utils.export.ExportFormat;

/**
 * The documents selected in a view.
 */
public class SelectedDocumentsSource implements ExportSource {

	protected final List<BsonEntry> documents;
	protected final ExportFormat format;
	protected final String databaseName;
	protected final String collectionName;

	public SelectedDocumentsSource(List<BsonEntry> documents, ExportFormat format, String databaseName, String collectionName) {
		this.documents = documents;
		this.format = format;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
	}

	@Override
	public String getLabel() {
		return documents.size() + " selected document(s) of " + databaseName + "." + collectionName;
	}

	@Override
	public Iterator<Document> openDocuments() {
		return documents.stream().map(DocumentConverter::convert).iterator();
	}
}
