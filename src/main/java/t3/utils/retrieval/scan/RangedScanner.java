package t3.utils.retrieval.scan;

import t3.utils.connman.Connection2;
import t3.utils.mapping.query.AbstractQuery;

/**
 * An EstimatingScanner whose result set carries a given row index and
 * total row count.
 */
public class RangedScanner extends EstimatingScanner {
	
	/**
	 * skipOffset becomes the row index and modulo the total rows. targetCount works as in
	 * EstimatingScanner.
	 */
	public RangedScanner(
		Connection2 connection, AbstractQuery query, int skipOffset, int modulo,
			int targetCount, ResultCallback listener) {
		super(connection, query, listener, targetCount);
		
		this.batch.setRowIndex(skipOffset);
		this.batch.setTotalRows(modulo);
	}

}
