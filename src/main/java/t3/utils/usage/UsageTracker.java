package t3.utils.usage;

import org.pmw.tinylog.Logger;

import t3.utils.connman.Connection2;

/**
 * Records how the program is used, in the log.
 */
public enum UsageTracker {
	/**
	 * The single instance; every method only writes a debug line to the log.
	 */
	INSTANCE;

	/**
	 * A database's collections were listed.
	 */
	public void logCollectionCount(Connection2 connection, int count) {
		Logger.debug("Listed {} collection(s) on {}", count, connection.getConnectionName());
	}

	/**
	 * The batch is logged through its toString.
	 */
	public void logRanComparisonInDataCompareAndSync(Object batch) {
		Logger.debug("Ran a comparison in Data Compare and Sync: {}", batch);
	}

	public void markQueryCodeGenerated() {
		Logger.debug("Generated query code");
	}

	public void logOpenedConnectionFromToolbarDropDown() {
		Logger.debug("Opened a connection from the toolbar drop-down");
	}
}
