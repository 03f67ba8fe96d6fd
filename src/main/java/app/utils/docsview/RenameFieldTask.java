/*
 * Runs a prepared $rename update on one collection, using updateMany or updateOne as multi says.
 * The action is prepared with the recorder before the write and recorded with the result after it.
 * updatedCount takes the number of modified documents.
 */
package app.utils.docsview;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.result.UpdateResult;

import java.util.Optional;

import org.bson.Document;

import app.capture.ActionType;
import app.capture.CaptureContext;
import app.capture.CaptureFlags;
import app.capture.CaptureResult;
import app.capture.UpdateType;
import t3.core.actions.ActionContextBuilder;
import t3.core.actions.ActionRecorder;
import t3.utils.connman.Connection2;

/**
 * Renames a field ($rename) in the matching documents. For one document (check), a document that
 * is not found fails the rename.
 */
class RenameFieldTask extends BaseUpdateTask {

	final MongoDocsController owner;
	final Connection2 connection;
	final String databaseName;
	final String collectionName;
	final Document query;
	final Document update;
	final boolean multi;
	final CaptureFlags actions;
	final boolean check;

	RenameFieldTask(MongoDocsController owner, Connection2 connection, String databaseName, String collectionName,
			Document query, Document update, boolean multi, CaptureFlags actions, boolean check) {
		super(owner);
		this.owner = owner;
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.query = query;
		this.update = update;
		this.multi = multi;
		this.actions = actions;
		this.check = check;
	}

	@Override
	public void doWork() {
		MongoCollection<Document> collection = helper.collectionOf(connection, databaseName, collectionName);

		CaptureContext context = new ActionContextBuilder()
				.connection(connection)
				.collection(collectionName)
				.database(databaseName)
				.operation(ActionType.Update)
				.kind(UpdateType.FieldRename)
				.readOnly(owner.isReadOnly())
				.query(query)
				.update(update)
				.multi(multi)
				.upsert(false)
				.pipeline(false)
				.build();
		// join waits for the recorder's preparation; an empty handle leaves the rename unrecorded.
		Optional<CaptureResult> handle = ActionRecorder.prepare(context, Optional.ofNullable(actions)).join();

		UpdateResult result = multi ? collection.updateMany(query, update) : collection.updateOne(query, update);
		// With check, zero matched documents throws and nothing is recorded. Without check, a
		// rename that matches nothing only leaves updatedCount at 0. The matched count is tested,
		// not the modified count, so a matched document that lacks the field still passes the
		// check.
		if (check && result.getMatchedCount() < 1)
			throw new IllegalStateException("Document not found");
		updatedCount = result.getModifiedCount();

		handle.ifPresent(h -> ActionRecorder.record(context, h, result));
	}
}
