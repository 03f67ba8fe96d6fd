package t3.eldanex.gui.items;

import t3.sharing.ResourceRecord;

/**
 * A saved item of the collection history (e.g. a bookmark) as a shared resource.
 */
public interface DocumentSnapshot extends ResourceRecord {

	/** The kind of history item it is. */
	Object getHistoryItemType();
}
