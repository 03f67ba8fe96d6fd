package t3.a.e;

import app.capture.ActionType;
import app.capture.NanoTicket;
import app.comparison.ComparisonConfigData;
import app.comparison.ComparisonResult;
import t3.a.ActionDetail;
import t3.utils.connman.Connection2;

/**
 * A conflict scan of a recorded action: its documents as a restore would write them (the source
 * of the config) compared with the collection's documents now (the target); once scanned it
 * holds the result.
 */
public class ConflictRequest implements ActionDetail {

	private final Connection2 connection;
	private final ActionType type;
	private final NanoTicket ticket;
	private final boolean merge;
	private final ComparisonConfigData config;
	/**
	 * volatile, because the scan may set the result on another thread while the UI thread reads
	 * it.
	 */
	private volatile ComparisonResult result;

	/**
	 * Made only within this package.
	 */
	ConflictRequest(Connection2 connection, ActionType type, NanoTicket ticket, boolean merge, ComparisonConfigData config) {
		this.connection = connection;
		this.type = type;
		this.ticket = ticket;
		this.merge = merge;
		this.config = config;
	}

	public Connection2 getConnection() {
		return connection;
	}

	@Override
	public ActionType getType() {
		return type;
	}

	@Override
	public NanoTicket getTicket() {
		return ticket;
	}

	/** Whether a restore merges the documents into the collection (else it only previews). */
	public boolean isMerge() {
		return merge;
	}

	public ComparisonConfigData getConfig() {
		return config;
	}

	/** The action as scanned: its type, ticket and the number of its documents. */
	public ActionDetail getAction() {
		// The request serves as its own action detail, so the count is the scan's source count.
		return this;
	}

	@Override
	public long getCount() {
		// 0 until setResult; after that, the number of documents on the source side, the action's
		// documents as a restore would write them.
		return result == null ? 0 : result.getSourceCount();
	}

	public ComparisonResult getResult() {
		return result;
	}

	public void setResult(ComparisonResult result) {
		this.result = result;
	}
}
