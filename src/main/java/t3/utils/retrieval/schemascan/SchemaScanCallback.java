/*
 * Builds a schema from a finished DocumentScanner's result set and hands it to the SchemaListener
 * after marking the owning SchemaScanner's scan complete. Done, aborted and failed scans all go
 * through emitSchema; only the failed flag differs.
 */
package t3.utils.retrieval.schemascan;

import app.utils.DocResultSet;
import t3.utils.document.BsonEntry;
import t3.utils.schema.SchemaListener;
import t3.utils.schema.SchemaMerger;
import t3.utils.retrieval.scan.ResultCallback;

class SchemaScanCallback implements ResultCallback {

	final boolean mergeEnabled;
	final int maxSize;
	final String database;
	final String collection;
	final SchemaListener schemaListener;
	final SchemaScanner owner;
	
	SchemaScanCallback(SchemaScanner owner, boolean mergeMode,
						int maxSize, String database, String colName,
						SchemaListener scanListener) {
		this.owner = owner;
		this.mergeEnabled = mergeMode;
		this.maxSize = maxSize;
		this.database = database;
		this.collection = colName;
		this.schemaListener = scanListener;
	}
	
	@Override
	public void onDone(DocResultSet result) {
		emitSchema(result, false);
	}

	@Override
	public void onAborted(DocResultSet result) {
		emitSchema(result, true);
	}

	@Override
	public void onFailure(DocResultSet result, Throwable throwable) {
		emitSchema(result, true);
	}


	private void emitSchema(DocResultSet result, boolean failed) {
		owner.scanComplete = true;
		// Documents read before an abort or failure are still merged, so the listener gets a
		// partial schema.
		BsonEntry allNested = SchemaMerger.createSchema(result.getDocument().getDocuments(), mergeEnabled,
			maxSize);
		
		// E.g. database "shop" and collection "orders" give the title "shop.orders".
		String colName = database + "." + collection;
		allNested.setTitle(colName);
		schemaListener.schemaScanDone(allNested, failed);
	}

}
