/*
 * Background task with three steps. It reads the file, builds the new binary value and writes it
 * with a single $set on the path in the document the query selects. Only after a matched write
 * does it pass the value on.
 */
package app.utils.docsview;

import com.mongodb.client.result.UpdateResult;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import org.bson.Document;
import org.bson.types.Binary;

import t3.utils.connman.Connection2;
import t3.utils.document.DocumentNode;
import t3.utils.mongo.tasks.AsyncTask;

/**
 * Stores the bytes of a file as the binary value of a field (keeping the field's binary subtype),
 * then hands the new value to the staging consumer.
 */
class LoadBinaryTask extends AsyncTask {

	final MongoDocsController owner;
	final File in;
	final Consumer afterStaging;
	final DocumentNode field;
	final String path;
	final Connection2 connection;
	final String databaseName;
	final String collectionName;
	final Document query;

	LoadBinaryTask(MongoDocsController owner, File in, Consumer afterStaging, DocumentNode field, String path,
			Connection2 connection, String databaseName, String collectionName, Document query) {
		this.owner = owner;
		this.in = in;
		this.afterStaging = afterStaging;
		this.field = field;
		this.path = path;
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.query = query;
	}

	@Override
	public void execute() {
		byte[] bytes;
		try {
			// The whole file is loaded into memory; a read failure becomes an
			// IllegalStateException that names the file.
			bytes = Files.readAllBytes(in.toPath());
		} catch (java.io.IOException e) {
			throw new IllegalStateException("Could not read " + in + ": " + e.getMessage(), e);
		}
		Object old = field.getValue();
		// An existing Binary keeps its subtype. Any other old value, including null, gets the
		// default generic binary subtype.
		Binary value = old instanceof Binary ? new Binary(((Binary) old).getType(), bytes) : new Binary(bytes);

		UpdateResult result = owner.collectionOf(connection, databaseName, collectionName)
				.updateOne(query, new Document("$set", new Document(path, value)));
		// Only the match is checked, so writing identical bytes still counts as success.
		if (result.getMatchedCount() < 1)
			throw new IllegalStateException("Document not found");

		// The consumer is optional and receives the same Binary instance that was stored.
		if (afterStaging != null)
			afterStaging.accept(value);
	}
}
