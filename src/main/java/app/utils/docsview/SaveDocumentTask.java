/*
 * Inserts the given document with insertOne into the collection that the owner looks up by
 * connection, database and collection name. An exception from the insert, such as one for a
 * duplicate _id, propagates out of doWork.
 */
package app.utils.docsview;

import org.bson.Document;

import t3.utils.connman.Connection2;
import t3.utils.mongo.tasks.AsyncTask;

/**
 * Inserts a document.
 */
class SaveDocumentTask extends AsyncTask {

	final MongoDocsController owner;
	final Connection2 connection;
	final String databaseName;
	final String collectionName;
	final Document document;

	SaveDocumentTask(MongoDocsController owner, Connection2 connection, String databaseName, String collectionName,
			Document document) {
		this.owner = owner;
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.document = document;
	}

	@Override
	public void doWork() {
		owner.collectionOf(connection, databaseName, collectionName).insertOne(document);
	}
}
