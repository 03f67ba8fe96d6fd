package t3.utils.retrieval.scan;

import t3.utils.connman.Connection2;
import t3.utils.mapping.query.CollectionRef;

/**
 * Collects a single document from a collection reference whose limit must be 1.
 */
public class SingleDocumentScanner extends DocumentScanner {

	public SingleDocumentScanner(Connection2 connection, CollectionRef cursor,
			ResultCallback docViewCallback) {
		super(connection, cursor, docViewCallback);
		
		// Checked after the base constructor, which has already set the connection on the cursor.
		if(cursor.getLimit() != 1)
			throw new IllegalArgumentException("expected limit(1)");
		
		//our declared limit of 1:
		query.setBatchSize(estimateLimit());
	}

	/**
	 * No shouldStop override, so the scan ends when the cursor has no more documents.
	 */
	@Override
	protected int estimateLimit() {
		return 1;
	}
		
	
}
