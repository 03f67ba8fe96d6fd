/*
 * Stand-in for a MongoDB server's command handling: the in-memory backend of mongo-java-server
 * plus the commands it lacks that the program sends (explain, currentOp, updates with an aggregation
 * pipeline) and the index sizes of collStats and dbStats.
 */
package standin.mongo;

import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.Document;
import io.netty.channel.Channel;

public class StandInBackend extends CollectionOptionsBackend {

	@Override
	public Document handleCommand(final Channel channel, final String databaseName, final String command,
			final Document query) {
		if ("explain".equalsIgnoreCase(command)) {
			return explain(databaseName, (Document) query.get(command));
		}
		if ("currentOp".equals(command)) {
			return currentOp(databaseName, query);
		}
		if ("collStats".equals(command)) {
			return collStats(channel, databaseName, query);
		}
		if ("dbStats".equals(command)) {
			return dbStats(channel, databaseName, query);
		}
		if ("update".equals(command) && hasPipelineUpdate(query)) {
			return pipelineUpdate(channel, databaseName, query);
		}
		return super.handleCommand(channel, databaseName, command, query);
	}

	/** Answers like a server that would scan the whole collection: the plan is a COLLSCAN. */
	private static Document explain(final String databaseName, final Document explained) {
		final String collection = String.valueOf(explained.values().iterator().next());
		// Always a COLLSCAN, even where an index fits; a real server may choose an index plan.
		final Document plan = new Document("namespace", databaseName + "." + collection)
				.append("winningPlan", new Document("stage", "COLLSCAN"));
		// The verbosity is ignored: only queryPlanner is given, never executionStats as a real
		// server gives for that mode.
		return new Document("queryPlanner", plan).append("command", explained).append("ok", 1.0);
	}

	private final java.util.concurrent.atomic.AtomicInteger opIds = new java.util.concurrent.atomic.AtomicInteger();

	/**
	 * The only operation running while the stand-in answers is the currentOp command itself, which is
	 * listed as a real server lists it.
	 */
	private Document currentOp(final String databaseName, final Document query) {
		final Document op = new Document("opid", opIds.incrementAndGet())
				.append("active", true)
				.append("op", "command")
				.append("ns", databaseName + ".$cmd")
				.append("command", query);
		return new Document("inprog", java.util.List.of(op)).append("ok", 1.0);
	}

	/**
	 * The package's collStats with the size of each index (indexSizes) and their sum
	 * (totalIndexSize), as a server gives them: here the BSON size of the indexed values of every
	 * document.
	 */
	private Document collStats(final Channel channel, final String databaseName, final Document query) {
		final Document stats = super.handleCommand(channel, databaseName, "collStats", query);
		final String collection = (String) query.get("collStats");
		final java.util.List<?> documents = batch(super.handleCommand(channel, databaseName, "find",
				new Document("find", collection).append("batchSize", Integer.MAX_VALUE)));
		final Document sizes = new Document();
		int total = 0;
		for (final Object index : batch(super.handleCommand(channel, databaseName, "listIndexes", new Document("listIndexes", collection)))) {
			int size = 0;
			for (final Object document : documents) {
				final Document key = new Document();
				for (final String path : ((Document) ((Document) index).get("key")).keySet()) {
					key.put(path, valueAt((Document) document, path));
				}
				// A real server reports the storage its index structures take, so these sizes
				// differ from a server's.
				final io.netty.buffer.ByteBuf buffer = io.netty.buffer.Unpooled.buffer();
				de.bwaldvogel.mongo.wire.bson.BsonEncoder.encodeDocument(key, buffer);
				size += buffer.readableBytes();
				buffer.release();
			}
			sizes.put((String) ((Document) index).get("name"), size);
			total += size;
		}
		stats.remove("indexSize");
		stats.put("indexSizes", sizes);
		stats.put("totalIndexSize", total);
		return stats;
	}

	/** The package's dbStats, whose indexSize is the sum of the index sizes of the collections. */
	private Document dbStats(final Channel channel, final String databaseName, final Document query) {
		final Document stats = super.handleCommand(channel, databaseName, "dbStats", query);
		long size = 0;
		for (final Object collection : batch(super.handleCommand(channel, databaseName, "listCollections", new Document("listCollections", 1)))) {
			final String name = (String) ((Document) collection).get("name");
			size += ((Number) collStats(channel, databaseName, new Document("collStats", name)).get("totalIndexSize")).longValue();
		}
		stats.put("indexSize", size);
		return stats;
	}

	private static java.util.List<?> batch(final Document reply) {
		return (java.util.List<?>) ((Document) reply.get("cursor")).get("firstBatch");
	}

	/** The value at the dotted path of the document, or null. */
	private static Object valueAt(final Document document, final String path) {
		Object value = document;
		for (final String name : path.split("\\.")) {
			value = value instanceof Document ? ((Document) value).get(name) : null;
		}
		return value;
	}

	private static boolean hasPipelineUpdate(final Document query) {
		for (final Object statement : (java.util.List<?>) query.get("updates")) {
			if (((Document) statement).get("u") instanceof java.util.List) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each pipeline update runs its pipeline on the matching documents (all, or the first without
	 * multi) and replaces every one by its result; plain updates of the same command go on as they
	 * are. Upserts are not made for pipeline updates.
	 */
	private Document pipelineUpdate(final Channel channel, final String databaseName, final Document query) {
		final String collection = (String) query.get("update");
		int matched = 0;
		int modified = 0;
		for (final Object item : (java.util.List<?>) query.get("updates")) {
			final Document statement = (Document) item;
			if (!(statement.get("u") instanceof java.util.List)) {
				final Document reply = super.handleCommand(channel, databaseName, "update",
						new Document("update", collection).append("updates", java.util.List.of(statement)));
				matched += ((Number) reply.get("n")).intValue();
				modified += ((Number) reply.get("nModified")).intValue();
				continue;
			}
			final java.util.List<Object> pipeline = new java.util.ArrayList<>();
			pipeline.add(new Document("$match", statement.get("q") != null ? statement.get("q") : new Document()));
			if (!Boolean.TRUE.equals(statement.get("multi"))) {
				pipeline.add(new Document("$limit", 1));
			}
			for (final Object stage : (java.util.List<?>) statement.get("u")) {
				pipeline.add(aggregationStage((Document) stage));
			}
			final Document cursor = (Document) super.handleCommand(channel, databaseName, "aggregate",
					new Document("aggregate", collection).append("pipeline", pipeline)
							.append("cursor", new Document("batchSize", Integer.MAX_VALUE))).get("cursor");
			// Each document is replaced on its own, so the command is not applied as a single
			// step; another writer may change a document in between.
			for (final Object result : (java.util.List<?>) cursor.get("firstBatch")) {
				final Document updated = (Document) result;
				final Document replace = new Document("q", new Document("_id", updated.get("_id"))).append("u", updated);
				final Document reply = super.handleCommand(channel, databaseName, "update",
						new Document("update", collection).append("updates", java.util.List.of(replace)));
				matched += ((Number) reply.get("n")).intValue();
				modified += ((Number) reply.get("nModified")).intValue();
			}
		}
		return new Document("n", matched).append("nModified", modified).append("ok", 1.0);
	}

	/**
	 * The in-memory aggregation knows $addFields, $project and $replaceRoot, but not their update
	 * aliases $set, $unset and $replaceWith.
	 */
	private static Document aggregationStage(final Document stage) {
		final String name = stage.keySet().iterator().next();
		final Object argument = stage.get(name);
		switch (name) {
		case "$set":
			return new Document("$addFields", argument);
		case "$replaceWith":
			return new Document("$replaceRoot", new Document("newRoot", argument));
		case "$unset":
			final Document exclude = new Document();
			for (final Object field : argument instanceof java.util.List ? (java.util.List<?>) argument : java.util.List.of(argument)) {
				exclude.put((String) field, 0);
			}
			return new Document("$project", exclude);
		default:
			return stage;
		}
	}
}
