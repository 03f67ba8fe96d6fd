package t3.core.cache.record.index;

import java.time.LocalDateTime;

import app.capture.NanoTicket;

/**
 * A change record as the store keeps it: the document's _id (value and key) and the changes
 * encrypted.
 */
public class EncryptedIndexEntry {

	private final byte[] value;
	/**
	 * This field is read back through getDocumentId. IndexStore writes it to the k column and
	 * matches that column in find.
	 */
	private final byte[] key;
	private final NanoTicket ticket;
	private final LocalDateTime date;
	private final byte[] changes;

	/**
	 * The arguments run value, key, ticket, date, changes. Both leading arrays are byte[], so
	 * swapping them still compiles.
	 */
	public EncryptedIndexEntry(byte[] value, byte[] key, NanoTicket ticket, LocalDateTime date, byte[] changes) {
		this.value = value;
		this.key = key;
		this.ticket = ticket;
		this.date = date;
		this.changes = changes;
	}

	public byte[] getValue() {
		return value;
	}

	/** The encrypted _id in the form DocumentId.parse reads; the store looks entries up by it. */
	public byte[] getDocumentId() {
		return key;
	}

	public NanoTicket getTicket() {
		return ticket;
	}

	public LocalDateTime getDate() {
		return date;
	}

	public byte[] getChanges() {
		return changes;
	}
}
