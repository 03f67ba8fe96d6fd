package app.utils.docsview;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import app.utils.NamedThread;
import t3.utils.bson.DocumentConverter;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;
import t3.utils.mapping.query.AbstractQuery;

/**
 * Reads documents of a query for a results view on a worker thread, then hands them to the view
 * on the display thread. A new read opens the query's cursor again and skips to the offset (a
 * negative offset: the start of the last page, found by counting); a further read goes on from
 * where the open cursor stands.
 */
public class QueryJob extends JobState implements Runnable {

	final DocsResultView view;
	final Connection2 connection;
	final AbstractQuery query;
	final boolean newRead;
	final int count;
	/** The first index to show when the read is done, and the index of the first document read. */
	int showFrom;
	int readStart;
	final int showCount;
	final List<BsonEntry> documents = new ArrayList<>();
	boolean exhausted = false;
	Exception error;
	boolean started = false;
	private volatile boolean cancelled = false;
	private final Display display;

	QueryJob(DocsResultView view, Connection2 connection, AbstractQuery query, boolean newRead, int showFrom, int readStart, int count,
			int showCount) {
		this.view = view;
		this.connection = connection;
		this.query = query;
		this.newRead = newRead;
		this.showFrom = showFrom;
		this.readStart = readStart;
		this.count = count;
		this.showCount = showCount;
		this.display = view.getDisplay();
	}

	void start() {
		started = true;
		new NamedThread(this, "query " + query.getNamespace()).start();
	}

	/**
	 * The view is not told of a cancelled job's documents.
	 */
	void cancel() {
		cancelled = true;
	}

	boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void run() {
		try {
			if (newRead) {
				query.setConnection(connection);
				// A new read always starts from a fresh cursor, even if one is still open.
				query.closeCursor();
				if (readStart < 0) {
					long total = query.getSize();
					// Start of the last page: 120 documents and count 50 give 119 / 50 * 50 = 100;
					// exactly 100 give 50; none gives 0.
					readStart = total == 0 ? 0 : (int) ((total - 1) / count * count);
					showFrom = readStart;
				}
				// Fewer documents than readStart leave the cursor at the end, so nothing is read
				// and the job ends exhausted.
				for (int i = 0; i < readStart && query.hasNext(); i++) {
					query.nextDocument();
				}
			}
			while (documents.size() < count && !cancelled && query.hasNext()) {
				documents.add(DocumentConverter.toEntry(query.nextDocument()));
			}
			// A cancelled read is never marked exhausted, and its cursor is left open.
			exhausted = !cancelled && !query.hasNext();
			if (exhausted) {
				query.closeCursor();
			}
		} catch (Exception e) {
			Logger.error(e, "Failed to read documents of " + query.getNamespace());
			error = e;
		}
		// After the display is gone, the view is not told at all.
		if (!display.isDisposed()) {
			display.asyncExec(() -> view.jobFinished(this));
		}
	}
}
