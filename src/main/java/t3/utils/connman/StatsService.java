package t3.utils.connman;

import com.mongodb.MongoCommandException;
import com.mongodb.client.MongoDatabase;

import org.bson.Document;
import org.pmw.tinylog.Logger;

/**
 * Size statistics of collections and indexes, read with the collStats command.
 */
public class StatsService {

	/**
	 * @return {"indexSize": bytes} of the named index, or an empty document when the server gives none
	 */
	public Document getIndexStats(MongoDatabase database, String collection, String index) {
		try {
			Document stats = database.runCommand(new Document("collStats", collection));
			Object sizes = stats.get("indexSizes");
			if (sizes instanceof Document && ((Document) sizes).get(index) != null)
				return new Document("indexSize", ((Document) sizes).get(index));
		} catch (MongoCommandException e) {
			Logger.debug(e, "No statistics for {}.{}", database.getName(), collection);
		}
		return new Document();
	}
}
