/*
 * Exports documents already held in memory, such as those selected in a view, together with the
 * database and collection they came from.
 */
package t3.utils.export.location;

import java.util.List;

import t3.utils.datasource.DocumentSource;
import t3.utils.document.BsonEntry;
import t3.utils.export.ExportFormat;

/**
 * The documents selected in a view.
 */
public class SelectedDocumentsSource extends ExportSource {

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
	public String getLocationText() {
		// For example: 3 selected document(s) of shop.orders.
		return documents.size() + " selected document(s) of " + databaseName + "." + collectionName;
	}

	@Override
	public boolean isWorthwhile() {
		// An empty selection is not worth exporting.
		return !documents.isEmpty();
	}

	@Override
	public String getDatabaseName() {
		return databaseName;
	}

	@Override
	public String getCollectionName() {
		return collectionName;
	}

	@Override
	public DocumentSource open() {
		// The fully qualified name is needed because the data-source class has the same simple
		// name; it is given the same list.
		return new t3.utils.datasource.SelectedDocumentsSource(documents, getLocationText());
	}
}
