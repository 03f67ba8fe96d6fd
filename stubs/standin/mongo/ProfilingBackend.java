/*
 * Stand-in for a MongoDB server's database profiler, which the in-memory backend of
 * mongo-java-server lacks: the profile command (level, slowms and filter, kept per database; level
 * -1 only reads them) and the collection system.profile of each database, where a profile document
 * is written for each operation while the database's level is 2 (all operations) or 1 (those that
 * match the filter, or without one those slower than slowms). Operations on system.profile itself
 * are not profiled; an insert is profiled without its documents.
 */
package standin.mongo;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import de.bwaldvogel.mongo.MongoCollection;
import de.bwaldvogel.mongo.MongoDatabase;
import de.bwaldvogel.mongo.backend.DefaultQueryMatcher;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.bson.ObjectId;
import io.netty.channel.Channel;

public class ProfilingBackend extends UsersBackend {

	private static final String PROFILE = "system.profile";
	private static final Map<String, String> OPS = Map.of("find", "query", "insert", "insert", "update", "update",
			"delete", "remove", "getMore", "getmore");
	private static final Document OFF = new Document("level", 0).append("slowms", 100);

	/** The profiling settings (level, slowms, filter) by database. */
	private final Map<String, Document> settings = new ConcurrentHashMap<>();

	@Override
	public Document handleCommand(final Channel channel, final String databaseName, final String command,
			final Document query) {
		if ("profile".equals(command)) {
			return profile(databaseName, query);
		}
		final long start = System.nanoTime();
		final Document response = super.handleCommand(channel, databaseName, command, query);
		final Document setting = settings.getOrDefault(databaseName, OFF);
		final int level = ((Number) setting.get("level")).intValue();
		if (level > 0 && !PROFILE.equals(query.get(command))) {
			record(databaseName, command, query, response, (System.nanoTime() - start) / 1_000_000, level, setting);
		}
		return response;
	}

	/** Answers the former settings ("was" is the level); a level of 0, 1 or 2 sets new ones. */
	private Document profile(final String databaseName, final Document query) {
		final Document current = settings.getOrDefault(databaseName, OFF);
		final Document reply = new Document("was", current.get("level")).append("slowms", current.get("slowms"))
				.append("sampleRate", 1.0);
		if (current.get("filter") != null) {
			reply.append("filter", current.get("filter"));
		}
		final int level = ((Number) query.get("profile")).intValue();
		if (level >= 0) {
			final Document next = new Document("level", level)
					.append("slowms", query.get("slowms") != null ? query.get("slowms") : current.get("slowms"));
			next.append("filter", query.get("filter") instanceof Document filter ? filter : current.get("filter"));
			settings.put(databaseName, next);
		}
		return reply.append("ok", 1.0);
	}

	private void record(final String databaseName, final String command, final Document query, final Document response,
			final long millis, final int level, final Document setting) {
		final Object target = query.get(command);
		final Document entry = new Document("_id", new ObjectId()).append("op", OPS.getOrDefault(command, "command"))
				.append("ns", databaseName + "." + (target instanceof String ? target : "$cmd"))
				.append("command", query.cloneDeeply());
		((Document) entry.get("command")).remove("documents");
		if (response.get("cursor") instanceof Document cursor) {
			final Object batch = cursor.get("firstBatch") != null ? cursor.get("firstBatch") : cursor.get("nextBatch");
			entry.append("nreturned", batch instanceof List<?> list ? list.size() : 0);
		}
		entry.append("millis", millis).append("ts", Instant.now()).append("client", "127.0.0.1");
		final Document filter = (Document) setting.get("filter");
		if (level == 1 && (filter != null ? !new DefaultQueryMatcher().matches(entry, filter)
				: millis <= ((Number) setting.get("slowms")).longValue())) {
			return;
		}
		final MongoDatabase database = resolveDatabase(databaseName);
		// A real server keeps system.profile as a small capped collection; this one is a plain
		// collection that grows without limit.
		final MongoCollection<?> profile = database.resolveCollection(PROFILE, false);
		(profile != null ? profile : database.createCollectionOrThrowIfExists(PROFILE)).addDocument(entry);
	}
}
