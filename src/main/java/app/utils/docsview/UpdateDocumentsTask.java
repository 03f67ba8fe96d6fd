/*
 * Runs one update on a named collection. The constructor keeps every argument; doWork then gets
 * the collection, builds the upsert option, and calls updateOne or updateMany with either a plain
 * update or a pipeline. The driver's UpdateResult is kept for getResult, and its modified count
 * goes into updatedCount.
 */
package app.utils.docsview;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.UpdateOptions;
import com.mongodb.client.result.UpdateResult;

import java.util.List;

import org.bson.Document;

import t3.utils.connman.Connection2;

/**
 * Updates the documents matching a query with an update document or, with usePipe, with the
 * pipeline held in the update's "updatePipe" list.
 */
class UpdateDocumentsTask extends BaseUpdateTask {

	final Connection2 connection;
	final String databaseName;
	final String collectionName;
	final boolean usePipe;
	final boolean multi;
	final boolean upsert;
	final Document query;
	final Document update;

	UpdateResult result;

	UpdateDocumentsTask(MongoDocsController owner, Connection2 connection, String databaseName, String collectionName,
			boolean usePipe, boolean multi, boolean upsert, Document query, Document update) {
		super(owner);
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.usePipe = usePipe;
		this.multi = multi;
		this.upsert = upsert;
		this.query = query;
		this.update = update;
	}

	@Override
	public void doWork() {
		MongoCollection<Document> collection = helper.collectionOf(connection, databaseName, collectionName);
		UpdateOptions options = new UpdateOptions().upsert(upsert);
		if (usePipe) {
			List<Document> stages;
			try {
				// getList gives null when "updatePipe" is missing and throws when the value is not
				// a list of Documents, so both cases lead to the one exception below.
				stages = update.getList("updatePipe", Document.class);
			} catch (Exception any) {
				stages = null;
			}
			if (stages == null)
				throw new IllegalStateException("Need an array with valid aggregation stages.");
			// The filter and options are shared by both branches; only the update argument
			// differs, as a stage list here and as a Document below.
			result = multi ? collection.updateMany(query, stages, options) : collection.updateOne(query, stages, options);
		} else {
			result = multi ? collection.updateMany(query, update, options) : collection.updateOne(query, update, options);
		}
		// This counts only the documents that were changed, so a match that already held the new
		// values adds nothing.
		updatedCount = result.getModifiedCount();
	}

	@Override
	public Object getResult() {
		return result;
	}
}
