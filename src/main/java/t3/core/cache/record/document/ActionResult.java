package t3.core.cache.record.document;

import java.time.LocalDateTime;

import app.capture.NanoTicket;

/**
 * One captured document of an action: its _id (as text) and its content (BSON bytes), in clear.
 */
public class ActionResult {

	private final NanoTicket ticket;
	private final String key;
	private final LocalDateTime date;
	private final byte[] content;

	/**
	 * Unlike StoredDocument, the key and content are held decrypted. The array passed in is kept
	 * and handed back as is, without a copy.
	 */
	public ActionResult(NanoTicket ticket, String key, LocalDateTime date, byte[] content) {
		this.ticket = ticket;
		this.key = key;
		this.date = date;
		this.content = content;
	}

	public NanoTicket getTicket() {
		return ticket;
	}

	public String getKey() {
		return key;
	}

	public LocalDateTime getDate() {
		return date;
	}

	public byte[] getContent() {
		return content;
	}
}
