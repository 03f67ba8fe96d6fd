package t3.utils;

import org.bson.Document;

/**
 * Filter on the current operations of a server, in $currentOp match syntax (e.g. {"op": "query"}).
 */
public class CurrentOpsFilter {

	private final Document filter;

	public CurrentOpsFilter(Document filter) {
		// Kept as given, not copied; later changes to the document show here.
		this.filter = filter;
	}

	public Document getFilter() {
		return filter;
	}
}
