package t3.utils.docsview.tableview;

import t3.utils.document.BsonEntry;

/**
 * A row of the table view: one document.
 */
public class DocumentRow {

	private final BsonEntry document;

	public DocumentRow(BsonEntry document) {
		this.document = document;
	}

	public BsonEntry getRootNode() {
		return document;
	}
}
