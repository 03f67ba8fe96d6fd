/*
 * Takes one element out of an array in one document found by _id. The document is read and
 * arrayPath resolved to the list, and the element at the parsed index is removed from that local
 * copy. The shortened list is then written back with $set under the array's path. The action is
 * prepared with the recorder before the write and recorded with the update result only after it
 * modified the document.
 */
package app.utils.docsview;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.result.UpdateResult;

import java.util.List;
import java.util.Optional;

import org.bson.Document;

import app.capture.ActionType;
import app.capture.ArrayPosition;
import app.capture.CaptureContext;
import app.capture.CaptureFlags;
import app.capture.CaptureResult;
import app.capture.UpdateType;
import t3.core.actions.ActionContextBuilder;
import t3.core.actions.ActionRecorder;
import t3.utils.connman.Connection2;
import t3.utils.document.ArrayNode;
import t3.utils.mongo.EditUtil;

/**
 * Removes the element at an index from an array: the array is read, the element taken out and the
 * array written back with $set. An array changed on the server in between is overwritten.
 */
class RemoveElementTask extends BaseUpdateTask {

	final MongoDocsController owner;
	final Connection2 connection;
	final String databaseName;
	final String collectionName;
	final Object id;
	final List arrayPath;
	final String indexText;
	final ArrayNode array;
	final CaptureFlags actions;

	RemoveElementTask(MongoDocsController owner, Connection2 connection, String databaseName, String collectionName,
			Object id, List arrayPath, String indexText, ArrayNode array, CaptureFlags actions) {
		super(owner);
		this.owner = owner;
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.id = id;
		this.arrayPath = arrayPath;
		this.indexText = indexText;
		this.array = array;
		this.actions = actions;
	}

	@Override
	public void doWork() {
		// A non-numeric indexText throws NumberFormatException here, before any server call.
		int index = Integer.parseInt(indexText);
		MongoCollection<Document> collection = helper.collectionOf(connection, databaseName, collectionName);
		Document q = new Document("_id", id);

		Document current = collection.find(q).first();
		if (current == null)
			throw new IllegalArgumentException("Could not find document with id '" + id + "'");
		Object found = EditUtil.resolvePath(current, arrayPath);
		// The path must lead to a list and the index must lie inside it; for example, index 3 of a
		// three-element array fails here rather than in remove.
		if (!(found instanceof List) || index < 0 || index >= ((List) found).size())
			throw new IllegalArgumentException("Could not find element " + index + " of array '" + array.getPath() + "'");

		List elements = (List) found;
		// The removed value and its index go into the capture context, so the recorded action
		// names what was taken out.
		Object removed = elements.remove(index);
		Document u = new Document("$set", new Document(array.getPath(), elements));

		CaptureContext context = new ActionContextBuilder()
				.connection(connection)
				.collection(collectionName)
				.database(databaseName)
				.operation(ActionType.Update)
				.kind(UpdateType.ArrayFieldRemove)
				.readOnly(owner.isReadOnly())
				.query(q)
				.element(new ArrayPosition(removed, index))
				.update(u)
				.multi(false)
				.upsert(false)
				.pipeline(false)
				.build();
		// join blocks until preparation ends, so recording is ready before the update runs; an
		// empty handle means nothing is recorded.
		Optional<CaptureResult> handle = ActionRecorder.prepare(context, Optional.ofNullable(actions)).join();

		UpdateResult result = collection.updateOne(q, u);
		updatedCount = result.getModifiedCount();
		// Zero modified documents, for example when the document no longer matches between read
		// and write, fails the task, and nothing is recorded.
		if (updatedCount < 1)
			throw new IllegalStateException("Could not remove the array element");

		handle.ifPresent(h -> ActionRecorder.record(context, h, result));
	}
}
