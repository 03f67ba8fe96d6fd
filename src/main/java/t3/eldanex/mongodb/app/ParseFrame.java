/*
 * Completion handler for adding a GridFS bucket. On success it creates the collections
 * bucketName.files and bucketName.chunks, plus their indexes, then refreshes the database node.
 * Any exception along the way is routed through onFailure to showError. For a bucket named fs, the
 * collections are fs.files and fs.chunks.
 */
package t3.eldanex.mongodb.app;

import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.IndexOptions;
import org.bson.Document;
import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncCallback;
import t3.utils.tree.ImportJob;

/**
 * Adds a GridFS bucket: creates its files and chunks collections with the indexes GridFS uses,
 * then refreshes the database in the tree; an error is shown.
 */
class ParseFrame implements AsyncCallback {

	final AppController controller;
	final ImportJob database;
	final String bucketName;
	final Connection2 connection;

	ParseFrame(final AppController controller, final ImportJob database, final String bucketName, final Connection2 connection) {
		this.controller = controller;
		this.database = database;
		this.bucketName = bucketName;
		this.connection = connection;
	}

	@Override
	public void onSuccess() {
		try {
			final MongoDatabase db = connection.getDatabase(database.getName());
			db.createCollection(bucketName + ".files");
			db.createCollection(bucketName + ".chunks");
			db.getCollection(bucketName + ".files").createIndex(new Document("filename", 1).append("uploadDate", 1));
			// The index is unique on files_id plus n, so no two chunks of one file can share a
			// sequence number.
			db.getCollection(bucketName + ".chunks").createIndex(new Document("files_id", 1).append("n", 1),
					new IndexOptions().unique(true));
		} catch (final RuntimeException e) {
			// A failure partway through leaves whatever was already created in place, and the
			// return skips the database refresh below.
			onFailure(e);
			return;
		}
		controller.appWindow.refreshDatabase(connection, database.getName());
	}

	@Override
	public void onFailure(final Throwable error) {
		controller.appWindow.showError(error);
	}
}
