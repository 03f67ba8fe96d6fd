package t3.a.actions;

import t3.core.cache.record.DocumentRecord;

/**
 * A row of the Collection History's actions list.
 */
public class ActionItem {

	/**
	 * The columns of the history table read time, type, count and size from this record.
	 */
	public final DocumentRecord detail;

	ActionItem(DocumentRecord detail) {
		this.detail = detail;
	}
}
