package t3.utils.export.exportsource;

import t3.utils.connman.Connection2;

/**
 * A change of a unit's source: its connection, whether the old source was worth exporting, whether
 * the new one is to be scanned for its fields, and whether the kind of source changed.
 */
public class SourceChangeResult {

	public final Connection2 connection;
	public final boolean previousWorthwhile;
	public final boolean analyzed;
	public final boolean formatChanged;

	/**
	 * Immutable; all four fields are set once, here.
	 */
	public SourceChangeResult(Connection2 connection, boolean previousWorthwhile, boolean analyzed, boolean formatChanged) {
		this.connection = connection;
		this.previousWorthwhile = previousWorthwhile;
		this.analyzed = analyzed;
		this.formatChanged = formatChanged;
	}
}
