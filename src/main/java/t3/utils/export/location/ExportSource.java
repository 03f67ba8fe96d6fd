package t3.utils.export.location;

import java.util.UUID;

import org.eclipse.jface.viewers.StyledString;

import t3.utils.datasource.DocumentSource;

/**
 * Where the documents of an export unit come from: a server, database, collection, query or the
 * documents of a view. open() reads them (on a worker thread).
 */
public abstract class ExportSource {

	/** What the source is, e.g. "shop.orders"; it is also what "Copy" puts on the clipboard. */
	public abstract String getLocationText();

	public StyledString getStyledText() {
		return new StyledString(getLocationText());
	}

	/** A source whose connection is closed can no longer be read. */
	public boolean isStale() {
		// Only sources on a connection can become stale.
		return false;
	}

	/** Whether a tabular format must scan the documents for their fields (none are known). */
	public boolean requiresFieldScan() {
		return false;
	}

	/** Whether the documents can be scanned for their fields. */
	public boolean allowsFieldScan() {
		return true;
	}

	/** Whether exporting the source gives anything (e.g. a selection that is not empty). */
	public boolean isWorthwhile() {
		return true;
	}

	/**
	 * Null by default, meaning the source belongs to no connection, database or collection.
	 */
	public UUID getConnectionId() {
		return null;
	}

	public String getDatabaseName() {
		return null;
	}

	public String getCollectionName() {
		return null;
	}

	/**
	 * May be slow or fail, and it runs off the UI thread.
	 */
	public abstract DocumentSource open() throws Exception;

	@Override
	public String toString() {
		// Lists and logs show the location text.
		return getLocationText();
	}
}
