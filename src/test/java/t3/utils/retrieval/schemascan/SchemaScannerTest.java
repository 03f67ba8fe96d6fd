package t3.utils.retrieval.schemascan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.bson.Document;
import org.junit.jupiter.api.Test;

import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.utils.connman.Connection2;
import t3.utils.document.ArrayNode;
import t3.utils.document.BsonEntry;
import t3.utils.document.ColumnId;
import t3.utils.document.DocumentNode;

class SchemaScannerTest {

	private static List<String> names(List<DocumentNode> nodes) {
		return nodes.stream().map(DocumentNode::getName).collect(Collectors.toList());
	}

	@Test
	void mergesTheNewestDocumentsIntoOneSchema() throws Exception {
		MongoServer server = MongoStandInServer.start(0);
		try (Connection2 conn = new Connection2("mongodb://127.0.0.1:" + server.getLocalAddress().getPort())) {
			conn.getDatabase("shop").getCollection("orders").insertMany(List.of(
					new Document("_id", 1).append("old", true),
					new Document("_id", 2).append("name", "a").append("address", new Document("city", "X")),
					new Document("_id", 3).append("qty", 4).append("address", new Document("zip", "1"))
							.append("items", List.of(new Document("sku", "p"), new Document("price", 2.5)))));

			SchemaScanner scanner = new SchemaScanner();
			// The callback may run on another thread, so its result is handed over through a
			// future.
			CompletableFuture<BsonEntry> result = new CompletableFuture<>();
			// the two newest documents by _id, array elements merged
			scanner.scanSchema(conn, "shop", "orders", 2, true, (schema, failed) -> {
				// If this assertion throws, the future is never completed and get times out, which
				// fails the test.
				assertFalse(failed);
				result.complete(schema);
			}, 0);
			BsonEntry schema = result.get(20, TimeUnit.SECONDS);

			assertTrue(scanner.scanComplete);
			// _id, qty, address and items come from document 3, then name from document 2.
			assertEquals(List.of("_id", "qty", "address", "items", "name"), names(schema.getFields()));
			// The embedded address merges zip from document 3 with city from document 2.
			assertEquals(List.of("zip", "city"), names(((ColumnId) schema.getField("address")).getFields()));
			List<DocumentNode> elements = ((ArrayNode) schema.getField("items")).getElements();
			// Both element documents of items merge into one element whose fields keep their
			// order.
			assertEquals(1, elements.size());
			assertEquals(List.of("sku", "price"), names(((ColumnId) elements.get(0)).getFields()));
		} finally {
			server.shutdownNow();
		}
	}
}
