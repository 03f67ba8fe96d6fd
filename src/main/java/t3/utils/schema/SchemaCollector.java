package t3.utils.schema;

import t3.utils.document.BsonEntry;

/**
 * Receives the schema of a live scan while it grows. Merges happen while holding getLock().
 */
public interface SchemaCollector {

	/**
	 * Merges into the schema happen only while synchronized on this object.
	 */
	Object getLock();

	void update(BsonEntry schema);

	boolean isStopRequested();

	boolean isScanRequested();

	void setRunning(boolean running);

	void finish(boolean error);
}
