/*
 * Stand-in for a MongoDB server's command handling: the in-memory backend of mongo-java-server
 * plus the commands it lacks that the program sends (explain).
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
		return super.handleCommand(channel, databaseName, command, query);
	}

	/** Answers like a server that would scan the whole collection: the plan is a COLLSCAN. */
	private static Document explain(final String databaseName, final Document explained) {
		final String collection = String.valueOf(explained.values().iterator().next());
		final Document plan = new Document("namespace", databaseName + "." + collection)
				.append("winningPlan", new Document("stage", "COLLSCAN"));
		return new Document("queryPlanner", plan).append("command", explained).append("ok", 1.0);
	}
}
