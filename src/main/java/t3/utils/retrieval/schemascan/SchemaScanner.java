/*
 * Starts a schema scan of one collection on a new named thread and returns at once, and results
 * arrive through the listener or sink passed in. scanSchema reads up to genSize documents in
 * descending _id order and builds the schema once at the end, while scanLive merges documents one
 * by one through a LiveRetriever. Starting a scan overwrites worker and task and clears the
 * inherited scanComplete flag, which that scan's callback sets when it ends.
 */
package t3.utils.retrieval.schemascan;

import java.util.Collection;

import org.bson.Document;

import app.utils.NamedThread;
import t3.utils.sampling.SamplingMethod;
import t3.utils.schema.SchemaCollector;
import t3.utils.schema.SchemaListener;
import t3.utils.schema.SchemaMerger;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;
import t3.utils.mapping.query.CollectionRef;
import t3.utils.retrieval.scan.EstimatingScanner;
import t3.utils.retrieval.scan.ResultCallback;

public class SchemaScanner extends SchemaMerger {

	private Thread worker = null;
	private Runnable task = null;

	@Override
	public void scanSchema(Connection2 connection, String dbName, String collection, int genSize,
			boolean multiMode, SchemaListener schemaListener, int maxItems) {
		/*
		 * Scans a sample of the collection in a background thread and reports the
		 * resulting schema to the listener.
		 */
		if (connection == null)
			return;
		scanComplete = false;

		Document criteria = new Document("_id", -1);

		// genSize is both the cursor limit and the scanner's target count, and when it is positive
		// it also becomes the batch size.
		CollectionRef cursor = CollectionRef.create(connection, dbName, collection).sort(criteria).limit(genSize);

		ResultCallback cb = new SchemaScanCallback(this, multiMode, maxItems,
			dbName, collection, schemaListener);

		task = new EstimatingScanner(connection, cursor, cb, genSize);
		worker = new NamedThread(task, "SchemaScannerMongoDB::readAndScanDocuments");
		worker.start();

	}

	@Override
	@Deprecated
	public void scanLive(Connection2 connection, String dbName, String collection,
			boolean multiMode, SchemaCollector resultSink, Collection preloaded, int resetSkipCount,
			SamplingMethod method) {
		/*
		 * Merges the preloaded documents and then the retrieved ones into a result
		 * document in a background thread, passing each update to the result sink.
		 */
		scanComplete = false;
		BsonEntry resultDoc = new BsonEntry();
		// LAST_ENTRIES reads in descending _id order and every other method reads ascending; with
		// no limit, reading ends at exhaustion or at the sink's stop request once the skip count
		// is used up.
		Document criteria = new Document("_id", (method == SamplingMethod.LAST_ENTRIES ? -1 : 1));
		CollectionRef cursor = CollectionRef.create(connection, dbName, collection).sort(criteria);

		RetrieverListener callback = new CompletionReporter(this, resultSink);

		task = new LiveRetriever(this, connection, cursor, callback, resultSink, resultDoc,
			multiMode, preloaded, resetSkipCount);
		worker = new NamedThread(task, "SchemaScannerMongoDB::LiveReadAndScanDocuments");
		worker.start();

	}

}
