/*
 * Holds one captured document in its stored form: the action's ticket, the encrypted key bytes,
 * the capture time and the encrypted content, each set once by the constructor.
 */
package t3.core.cache.record.document;

import java.time.LocalDateTime;

import app.capture.NanoTicket;

/**
 * A captured document as the store keeps it: key and content encrypted.
 */
public class StoredDocument {

	private final NanoTicket ticket;
	/**
	 * Encrypted bytes, not text; CollectionStore.find matches rows on these bytes exactly.
	 */
	private final byte[] key;
	private final LocalDateTime date;
	private final byte[] content;

	public StoredDocument(NanoTicket ticket, byte[] key, LocalDateTime date, byte[] content) {
		this.ticket = ticket;
		this.key = key;
		this.date = date;
		this.content = content;
	}

	public NanoTicket getTicket() {
		return ticket;
	}

	public byte[] getKey() {
		return key;
	}

	public LocalDateTime getDate() {
		return date;
	}

	public byte[] getContent() {
		return content;
	}
}
