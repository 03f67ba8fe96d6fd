package app.utils.docsview;

import com.mongodb.client.MongoCollection;

import java.util.function.BiConsumer;

import app.capture.CaptureFlags;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;

/**
 * What the tasks of the documents view ask of the controller that created them.
 */
public interface QueryHelper {

	/**
	 * The collection of that database on the given connection, used by the tasks for their reads
	 * and writes.
	 */
	MongoCollection collectionOf(Connection2 driver, String db, String collection);

	/**
	 * Prepares an index description for display (sizes shown formatted).
	 */
	BsonEntry formatIndexSizes(BsonEntry index);

	/**
	 * Stores an edited document.
	 *
	 * @return the number of modified documents
	 */
	long updateFromJson(Connection2 driver, String db, String coll, BsonEntry original, BsonEntry edited,
			BiConsumer onError, CaptureFlags actions);
}
