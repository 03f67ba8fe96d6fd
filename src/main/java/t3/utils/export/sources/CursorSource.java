package t3.utils.export.sources;

import java.util.Iterator;
import java.util.List;

import org.bson.Document;

import com.google.common.collect.Iterators;
import com.mongodb.client.MongoCursor;

import t3.utils.document.BsonEntry;
import t3.utils.export.ExportFormat;

/**
 * The documents of a query as far as they were read, followed by the rest of its cursor while the
 * cursor is still open (null when it is not).
 */
public class CursorSource extends SelectedDocumentsSource {

	private final String description;
	private final MongoCursor cursor;

	public CursorSource(String description, List<BsonEntry> documents, MongoCursor cursor, ExportFormat format, String databaseName,
			String collectionName) {
		super(documents, format, databaseName, collectionName);
		this.description = description;
		this.cursor = cursor;
	}

	@Override
	public String getLabel() {
		return "Current cursor: " + description;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Iterator<Document> openDocuments() {
		return cursor == null ? super.openDocuments() : Iterators.concat(super.openDocuments(), (Iterator<Document>) cursor);
	}
}
