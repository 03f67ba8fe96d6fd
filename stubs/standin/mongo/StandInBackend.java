/*
 * Stand-in for a MongoDB server's command handling: the in-memory backend of mongo-java-server
 * plus the commands it lacks that the program sends (explain, currentOp).
 */
package standin.mongo;

import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.Document;
import io.netty.channel.Channel;

public class StandInBackend extends MemoryBackend {

	@Override
	public Document handleCommand(final Channel channel, final String databaseName, final String command,
			final Document query) {
		if ("explain".equalsIgnoreCase(command)) {
			return explain(databaseName, (Document) query.get(command));
		}
		if ("currentOp".equals(command)) {
			return currentOp(databaseName, query);
		}
		return super.handleCommand(channel, databaseName, command, query);
	}

	/** Answers like a server that would scan the whole collection: the plan is a COLLSCAN. */
	private static Document explain(final String databaseName, final Document explained) {
		final String collection = String.valueOf(explained.values().iterator().next());
		final Document plan = new Document("namespace", databaseName + "." + collection)
				.append("winningPlan", new Document("stage", "COLLSCAN"));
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
}
