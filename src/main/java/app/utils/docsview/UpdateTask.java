package app.utils.docsview;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.result.UpdateResult;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.bson.Document;

import t3.utils.connman.Connection2;
import t3.utils.mongo.tasks.UpdateOutcome;

/**
 * Updates the documents matching a query. A skip or limit bounds the update to that range of the
 * matching documents (e.g. the page shown). With refresh, a single-document update reads the
 * document back: it becomes the outcome's data, and a document that is gone fails the update.
 * Otherwise the data is the server's update result.
 */
class UpdateTask extends BaseUpdateTask implements Supplier<UpdateOutcome> {

	final Connection2 connection;
	final String databaseName;
	final String collectionName;
	final int skip;
	final int limit;
	final boolean multi;
	final Document query;
	final Document update;
	final boolean refresh;

	UpdateResult result;
	Object data;

	UpdateTask(QueryHelper helper, Connection2 connection, String databaseName, String collectionName, int skip, int limit,
			boolean multi, Document query, Document update, boolean refresh) {
		super(helper);
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.skip = skip;
		this.limit = limit;
		this.multi = multi;
		this.query = query;
		this.update = update;
		this.refresh = refresh;
	}

	@Override
	public void doWork() {
		MongoCollection<Document> collection = helper.collectionOf(connection, databaseName, collectionName);

		Document filter = query;
		// With a skip or a limit, only the ids of that range of matches become the filter, so
		// matches outside the page stay untouched. A limit of 0 means no limit to the driver.
		if (skip > 0 || limit > 0) {
			List<Object> ids = new ArrayList<>();
			for (Document d : collection.find(query).skip(skip).limit(limit).projection(new Document("_id", 1)))
				ids.add(d.get("_id"));
			// A page with no matches gives an empty $in list, so the update matches nothing.
			filter = new Document("_id", new Document("$in", ids));
		}

		// No UpdateOptions are passed, so this update never upserts.
		result = multi ? collection.updateMany(filter, update) : collection.updateOne(filter, update);
		updatedCount = result.getModifiedCount();
		data = result;

		// A multi update has no single document to read back, so its data stays the update result.
		if (refresh && !multi) {
			// The read-back uses the original query, not the page's ids. With several matches, the
			// first one found is returned.
			Document current = collection.find(refreshFilter()).first();
			if (current == null)
				throw new IllegalStateException("Document not found");
			data = readBack(current);
		}
	}

	/**
	 * The filter by which the updated document is read back.
	 */
	Document refreshFilter() {
		return query;
	}

	/**
	 * This is the outcome's data for the document read back; here it is the document unchanged.
	 */
	Object readBack(Document current) {
		return current;
	}

	@Override
	public UpdateOutcome get() {
		try {
			// Any exception from run, including the not-found one, becomes a failed outcome
			// instead of leaving the supplier.
			run();
		} catch (Exception e) {
			return UpdateOutcome.failure(e);
		}
		return UpdateOutcome.success(result, data);
	}
}
