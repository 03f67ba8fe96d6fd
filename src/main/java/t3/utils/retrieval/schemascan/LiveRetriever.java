/*
 * Builds one merged schema document while a scan runs: preloaded entries are merged first, then
 * each retrieved document, and the sink gets the running result after every merge. Merging,
 * counting and sink updates happen under the sink's lock, because resultDoc is handed to the sink
 * and scannedCount belongs to the owner.
 */
package t3.utils.retrieval.schemascan;

import java.util.Collection;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.utils.schema.SchemaCollector;
import t3.utils.schema.SchemaMerger;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;
import t3.utils.mapping.query.AbstractQuery;
import t3.utils.bson.DocumentConverter;

class LiveRetriever extends RetrieverTask {

	final SchemaCollector resultSink;
	final BsonEntry resultDoc;
	final boolean mergeEnabled;
	/**
	 * The number of upcoming shouldStop checks that ignore the sink's stop request; run sets it
	 * from resetSkipCount.
	 */
	int skipCount = 0;
	final Collection preloaded;
	final int resetSkipCount;
	final SchemaScanner owner;

	LiveRetriever(SchemaScanner owner, Connection2 connection, AbstractQuery cursor,
		RetrieverListener listener, SchemaCollector resultSink, BsonEntry resultDoc,
		boolean mergeEnabled, Collection preloaded, int resetSkipCount) {
		super(connection, cursor, listener);
		this.owner = owner;
		this.resultSink = resultSink;
		this.resultDoc = resultDoc;
		this.mergeEnabled = mergeEnabled;
		this.preloaded = preloaded;
		this.resetSkipCount = resetSkipCount;
	}

	@Override
	protected void processDocument(BsonEntry bdoc, Document doc) {
		if (bdoc == null) {
			bdoc = DocumentConverter.convert(doc);
		}

		synchronized (resultSink.getLock()) {
			if (bdoc != null) {
				SchemaMerger.merge(resultDoc, bdoc, mergeEnabled);
			}
			owner.scannedCount++;
			resultSink.update(resultDoc);
		}
		
		super.processDocument(bdoc, doc);
	}

	@Override
	protected boolean shouldStop() throws InterruptedException {
		if (skipCount > 0) {
			skipCount--;
			return false;
		}
		return resultSink.isStopRequested();
	}

	@Override
	public void run() {
		resultSink.setRunning(true);
		try {
			if (preloaded != null && !preloaded.isEmpty()) {
				synchronized (resultSink.getLock()) {
					for (Object o : preloaded) {
						BsonEntry bo = (BsonEntry) o;
						SchemaMerger.merge(resultDoc, bo, mergeEnabled);
					}
					resultSink.update(resultDoc);
				}
			}

			// resultDoc starts empty, so the skip count applies only after the preloaded entries
			// have produced content.
			if (!resultDoc.isEmpty()) {
				skipCount = resetSkipCount;
			}

			// Without a skip count or a scan request, no documents are read and the sink is
			// finished directly, bypassing the listener.
			if (skipCount > 0 || resultSink.isScanRequested()) {
				super.run();
			} else {
				resultSink.finish(false);
			}
		} catch (Exception e) {
			Logger.error(e, "Problem with DocumentRetriever");
		}
		resultSink.setRunning(false);
	}

}
