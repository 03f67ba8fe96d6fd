package t3.utils.retrieval.scan;

import t3.utils.connman.Connection2;
import t3.utils.mapping.query.AbstractQuery;

/**
 * An EstimatingScanner whose document numbering continues after a given
 * skip count.
 */
public class SkippingScanner extends EstimatingScanner {
	
	/**
	 * The first document is titled skipCount+1. totalCount sets both the row index and total rows.
	 * splitCount is the target count.
	 */
	public SkippingScanner(
		Connection2 connection, AbstractQuery cursor, int skipCount, int splitCount,
			int totalCount, ResultCallback docViewCallback) {
		super(connection, cursor, docViewCallback, splitCount);
		
		this.docCount = skipCount;
		this.batch.setRowIndex(totalCount);
		this.batch.setTotalRows(totalCount);
	}

}
