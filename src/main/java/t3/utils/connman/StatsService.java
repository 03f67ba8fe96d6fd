package t3.utils.connman;

import com.mongodb.MongoCommandException;
import com.mongodb.client.MongoDatabase;

import java.util.function.Consumer;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import app.utils.NamedThread;
import t3.utils.bson.DocumentConverter;
import t3.utils.document.BsonEntry;

/**
 * Statistics of databases, collections and indexes, read with the dbStats and collStats commands.
 */
public class StatsService {

	private final Connection2 connection;

	StatsService(Connection2 connection) {
		this.connection = connection;
	}

	/**
	 * Runs collStats on a worker thread; the response or the error is handed to the consumer there.
	 */
	public void collectionStats(String database, String collection, Consumer<BsonEntry> onResult, Consumer<Throwable> onError) {
		run(database, new Document("collStats", collection), onResult, onError);
	}

	/**
	 * Runs dbStats on a worker thread; the response or the error is handed to the consumer there.
	 */
	public void databaseStats(String database, Consumer<BsonEntry> onResult, Consumer<Throwable> onError) {
		run(database, new Document("dbStats", 1), onResult, onError);
	}

	/**
	 * Each call starts a new thread, and both callbacks run on that thread, not the caller's. The
	 * thread is named after the command's first key and the database, for example "dbStats admin".
	 * Only runtime exceptions reach onError, including one thrown by onResult itself.
	 */
	private void run(String database, Document command, Consumer<BsonEntry> onResult, Consumer<Throwable> onError) {
		new NamedThread(() -> {
			try {
				onResult.accept(DocumentConverter.toEntry(connection.getDatabase(database).runCommand(command)));
			} catch (RuntimeException e) {
				onError.accept(e);
			}
		}, command.keySet().iterator().next() + " " + database).start();
	}

	/**
	 * @return {"indexSize": bytes} of the named index, or an empty document when the server gives none
	 */
	public Document getIndexStats(MongoDatabase database, String collection, String index) {
		try {
			Document stats = database.runCommand(new Document("collStats", collection));
			Object sizes = stats.get("indexSizes");
			// Gives an empty document when indexSizes is missing, is not a document, or lacks the
			// index. For example, indexSizes {"_id_": 8192} with index "_id_" gives {"indexSize":
			// 8192}. Only command errors are caught.
			if (sizes instanceof Document && ((Document) sizes).get(index) != null)
				return new Document("indexSize", ((Document) sizes).get(index));
		} catch (MongoCommandException e) {
			Logger.debug(e, "No statistics for {}.{}", database.getName(), collection);
		}
		return new Document();
	}
}
