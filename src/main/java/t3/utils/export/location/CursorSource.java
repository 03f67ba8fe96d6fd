package t3.utils.export.location;

import java.util.List;

import org.bson.Document;

import com.google.common.collect.Iterators;
import com.mongodb.client.MongoCursor;

import t3.utils.bson.DocumentConverter;
import t3.utils.datasource.DocumentCursorHolder;
import t3.utils.datasource.DocumentSource;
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
	public String getLocationText() {
		return "Current cursor: " + description;
	}

	@Override
	public DocumentSource open() {
		// Without an open cursor, only the documents already read are exported.
		if (cursor == null) {
			return super.open();
		}
		// The documents already read come first, then the cursor's rest, converted lazily. The
		// cursor is shared, so what one open reads from it is gone for the next.
		return new DocumentCursorHolder(Iterators.concat(documents.iterator(),
				Iterators.transform((MongoCursor<Document>) cursor, DocumentConverter::convert)), cursor, -2, getLocationText());
	}
}
