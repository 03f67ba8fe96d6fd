/*
 * Element type of the CSV iterator's queue: either a parsed document, or an end marker with end
 * set and a null document.
 */
package t3.utils.datasource;

import t3.utils.document.BsonEntry;

class QueueItem {

	final boolean	end;
	final BsonEntry	document;

	private QueueItem(boolean end, BsonEntry document) {
		this.end = end;
		this.document = document;
	}

	public static QueueItem ofDocument(BsonEntry document) {
		return new QueueItem(false, document);
	}

	public static QueueItem endMarker() {
		return new QueueItem(true, null);
	}

}
