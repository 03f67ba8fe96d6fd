/*
 * Runs one field update in the background, recorded by ActionRecorder. doWork gets the collection
 * through the helper, applies the optional preparing update, gets a capture handle, runs the main
 * update on one or on all matching documents, and stores the modified count that BaseUpdateTask
 * returns as the result.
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
 * Sets a value below a field. When the current document lacks an object on the way, it is first
 * created by the preparing update (prepare, on the document selected by idQuery).
 */
class AddValueTask extends BaseUpdateTask {

	final MongoDocsController owner;

	final Connection2 connection;
	final String databaseName;
	final String collectionName;
	final Document prepare;
	final Document idQuery;
	final Optional actions;
	final Document query;
	final Document update;
	final boolean multi;

	AddValueTask(MongoDocsController owner, Connection2 connection, String databaseName, String collectionName,
			Document prepare, Document idQuery, Optional actions, Document query, Document update, boolean multi) {
		super(owner);
		this.owner = owner;
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.prepare = prepare;
		this.idQuery = idQuery;
		this.actions = actions;
		this.query = query;
		this.update = update;
		this.multi = multi;
	}

	@Override
	public void doWork() {
		MongoCollection<Document> collection = helper.collectionOf(connection, databaseName, collectionName);

		// The preparing update runs first so the object it creates exists when the main update
		// writes below it; it is not captured, and its result is not checked.
		if (prepare != null)
			collection.updateOne(idQuery, prepare);

		CaptureContext context = new ActionContextBuilder()
				.connection(connection)
				.collection(collectionName)
				.database(databaseName)
				.operation(ActionType.Update)
				.kind(UpdateType.FieldUpdate)
				.readOnly(owner.isReadOnly())
				.query(query)
				.update(update)
				.multi(multi)
				.upsert(false)
				.pipeline(false)
				.build();
		// A null actions counts as no flags; join blocks until capture preparation ends, before
		// any write of the main update.
		Optional<CaptureResult> handle = ActionRecorder.prepare(context, actions == null ? Optional.<CaptureFlags>empty() : (Optional<CaptureFlags>) actions).join();

		UpdateResult result = multi ? collection.updateMany(query, update) : collection.updateOne(query, update);
		// Counts modified documents, not matched ones; e.g. 3 matched of which 1 changed gives 1.
		updatedCount = result.getModifiedCount();

		// Recording happens only when prepare gave a handle, and only after the update returned;
		// an exception from the update skips it.
		handle.ifPresent(h -> ActionRecorder.record(context, h, result));
	}
}
