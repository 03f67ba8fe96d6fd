package t3.mongo.cache.records.changes;

import java.time.LocalDateTime;
import java.util.List;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

import app.capture.NanoTicket;
import app.mongo.ids.DocumentId;

/**
 * The changes that undo an update of one document, recorded under the update's ticket.
 */
public class ChangeRecord {

	private final DocumentId documentId;
	private final NanoTicket ticket;
	private final LocalDateTime date;
	private final List<ChangeEntry> changes;

	public ChangeRecord(DocumentId documentId, NanoTicket ticket, LocalDateTime date, List<ChangeEntry> changes) {
		this.documentId = documentId;
		this.ticket = ticket;
		this.date = date;
		// The list is kept as given, not copied.
		this.changes = changes;
	}

	public DocumentId getDocumentId() {
		return documentId;
	}

	public NanoTicket getTicket() {
		return ticket;
	}

	public LocalDateTime getDate() {
		return date;
	}

	public List<ChangeEntry> getChanges() {
		return changes;
	}

	/**
	 * Extended JSON, so that the values keep their BSON types through {@link #deserialize}.
	 */
	public static String serialize(List<ChangeEntry> changes) {
		// The entries sit in a list under "c" because Document.parse needs a document, not an
		// array, at the top.
		return new Document("c", changes.stream().map(ChangeEntry::toDocument).toList())
				.toJson(JsonWriterSettings.builder().outputMode(JsonMode.EXTENDED).build());
	}

	public static List<ChangeEntry> deserialize(String text) {
		// Reads the list under "c"; a text without "c" gives a null list, and streaming it throws.
		return Document.parse(text).getList("c", Document.class).stream().map(ChangeEntry::fromDocument).toList();
	}
}
