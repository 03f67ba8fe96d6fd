package app.utils.docsview;

import t3.utils.document.BsonEntry;
import t3.utils.document.DocumentNode;

/**
 * What a context menu of the documents was opened on: the document of the row and the field (or
 * document) under the pointer, each or both null.
 */
public class ContextMenuTarget {

	public final BsonEntry document;
	public final DocumentNode node;

	/**
	 * Either may be null, e.g. when nothing is selected or no node lies under the pointer.
	 */
	public ContextMenuTarget(BsonEntry document, DocumentNode node) {
		this.document = document;
		this.node = node;
	}
}
