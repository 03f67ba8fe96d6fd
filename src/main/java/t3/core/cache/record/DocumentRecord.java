package t3.core.cache.record;

import java.time.LocalDateTime;

import app.capture.ActionType;
import app.capture.NanoTicket;
import t3.a.ActionDetail;

/**
 * The status row of one captured action: when it ran, how many documents (and bytes) were
 * captured, its type, and its status ("started", "success", "failure" or "modified_nothing").
 */
public class DocumentRecord implements ActionDetail {

	private final NanoTicket ticket;
	private final LocalDateTime time;
	/**
	 * Held as an int, though getCount returns it as a long.
	 */
	private final int count;
	private final long size;
	private final ActionType type;
	/**
	 * The status is kept as a plain string, and nothing here checks it against the four values.
	 */
	private final String status;

	public DocumentRecord(NanoTicket ticket, LocalDateTime time, int count, long size, ActionType type, String status) {
		this.ticket = ticket;
		this.time = time;
		this.count = count;
		this.size = size;
		this.type = type;
		this.status = status;
	}

	@Override
	public NanoTicket getTicket() {
		return ticket;
	}

	public LocalDateTime getTime() {
		return time;
	}

	@Override
	public long getCount() {
		return count;
	}

	public long getSize() {
		return size;
	}

	@Override
	public ActionType getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}
}
