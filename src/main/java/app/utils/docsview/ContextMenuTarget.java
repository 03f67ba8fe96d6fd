package app.utils.docsview;

import t3.utils.document.BsonEntry;

/**
 * What a context menu of the documents was opened on: the document of the row, or null.
 */
public class ContextMenuTarget {

	public final BsonEntry document;

	public ContextMenuTarget(BsonEntry document) {
		this.document = document;
	}
}
