package t3.utils.connman;

import com.mongodb.MongoException;

import org.apache.commons.math3.util.Pair;
import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.utils.bson.DocumentConverter;
import t3.utils.document.BsonEntry;

/**
 * Statistics read from the server of a connection.
 */
public class ConnectionStatistics {

	private final Connection2 connection;

	ConnectionStatistics(Connection2 connection) {
		this.connection = connection;
	}

	/**
	 * Runs collStats on the collection (at most timeoutMs on the server). Returns the response and
	 * the round-trip time in milliseconds, or null when the command fails.
	 */
	public Pair<BsonEntry, Integer> getCollectionStats(String database, String collection, int timeoutMs) {
		long start = System.nanoTime();
		try {
			Document response = connection.getDatabase(database)
					.runCommand(new Document("collStats", collection).append("maxTimeMS", timeoutMs));
			// Integer division truncates, so 1,999,999 ns counts as 1 ms. The time includes the
			// network round trip but not the conversion below.
			int latency = (int) ((System.nanoTime() - start) / 1_000_000L);
			return new Pair<>(DocumentConverter.convert(response), latency);
		} catch (MongoException e) {
			Logger.debug(e, "collStats failed for " + database + "." + collection);
			return null;
		}
	}
}
