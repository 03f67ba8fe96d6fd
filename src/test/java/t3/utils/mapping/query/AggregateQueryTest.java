package t3.utils.mapping.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.utils.connman.Connection2;
import t3.utils.explain.ExplainOptions;

class AggregateQueryTest {

	private MongoServer server;
	private Connection2 connection;

	@BeforeEach
	void start() {
		server = MongoStandInServer.start(0);
		InetSocketAddress address = server.getLocalAddress();
		connection = new Connection2("mongodb://" + address.getHostString() + ":" + address.getPort());
		List<Document> docs = new ArrayList<>();
		for (int i = 1; i <= 6; i++) {
			docs.add(new Document("_id", i).append("n", i).append("odd", i % 2 == 1));
		}
		connection.getDatabase("db").getCollection("c").insertMany(docs);
	}

	@AfterEach
	void stop() {
		connection.close();
		server.shutdownNow();
	}

	private static List<Document> readAll(AggregateQuery query) {
		List<Document> result = new ArrayList<>();
		while (query.hasNext()) {
			result.add(query.nextDocument());
		}
		query.closeCursor();
		return result;
	}

	@Test
	void pipelineCountAndExplainRunOnTheServer() {
		AggregateQuery query = AggregateQuery.create("db", "c").match(new Document("odd", true))
				.sort(new Document("n", -1)).skip(1).limit(5).project(new Document("_id", 0).append("n", 1));
		query.setConnection(connection);

		assertEquals(List.of(new Document("n", 3), new Document("n", 1)), readAll(query));
		assertEquals(2, query.getSize());

		String explain = query.explain(new ExplainOptions("queryPlanner")).toJson();
		assertTrue(explain.contains("\"namespace\": \"db.c\""), explain);
		assertTrue(explain.contains("\"$skip\": 1"), explain);
	}

	@Test
	void mergeWritesOnlyWhenRunNotWhenCounted() {
		AggregateQuery query = AggregateQuery.create("db", "c").match(new Document("odd", false));
		query.addOperator("$merge", "target");
		query.setConnection(connection);

		assertEquals(3, query.getSize());
		assertEquals(0, connection.getDatabase("db").getCollection("target").countDocuments());

		readAll(query);
		assertEquals(3, connection.getDatabase("db").getCollection("target").countDocuments());
	}
}
