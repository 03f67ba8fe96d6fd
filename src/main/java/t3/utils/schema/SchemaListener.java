package t3.utils.schema;

import t3.utils.document.BsonEntry;

/**
 * Receives the schema of a scanned collection; failed is true when the scan was aborted or
 * failed and the schema covers only the documents read until then.
 */
public interface SchemaListener {

	/**
	 * The schema is passed even when failed is true.
	 */
	void schemaScanDone(BsonEntry schema, boolean failed);
}
