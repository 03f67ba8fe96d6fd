package t3.utils.retrieval.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.bson.Document;
import org.junit.jupiter.api.Test;

import app.utils.DocResultSet;
import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.utils.bson.DocumentConverter;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;
import t3.utils.mapping.query.CollectionRef;

class DocumentScannerTest {

	/** Records what the scanner reports. */
	static class Recorder implements ResultCallback {
		DocResultSet done;
		Throwable failure;

		@Override
		public void onDone(DocResultSet r) {
			done = r;
		}

		@Override
		public void onAborted(DocResultSet r) {
			throw new AssertionError("aborted");
		}

		@Override
		public void onFailure(DocResultSet r, Throwable t) {
			failure = t;
		}
	}

	private static List<Object> ids(DocResultSet result) {
		return result.getDocument().getDocuments().stream().map(BsonEntry::getIdValue).collect(Collectors.toList());
	}

	@Test
	void loadsPagesFromOneCursorAndMapsAFailure() {
		MongoServer server = MongoStandInServer.start(0);
		int port = server.getLocalAddress().getPort();
		// retryReads=false and a 2 s server selection timeout make the lost-server case below fail
		// quickly instead of retrying.
		try (Connection2 conn = new Connection2("mongodb://127.0.0.1:" + port + "/?retryReads=false&serverSelectionTimeoutMS=2000")) {
			List<Document> docs = new ArrayList<>();
			for (int i = 1; i <= 25; i++) {
				docs.add(new Document("_id", i).append("n", "doc" + i));
			}
			conn.getDatabase("db").getCollection("items").insertMany(docs);
			// Sorting by _id keeps the page contents fixed.
			CollectionRef query = CollectionRef.create(conn, "db", "items").sort(new Document("_id", 1));

			Recorder first = new Recorder();
			// The first page leaves the result open and the cursor held by the query, where later
			// scanners pick it up.
			new EstimatingScanner(conn, query, first, 10).run();
			assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), ids(first.done));
			assertFalse(first.done.isClosed());
			assertTrue(query.isCursorOpen());

			Recorder second = new Recorder();
			// This scanner continues on the same query's open cursor and returns documents 11 to
			// 20.
			SkippingScanner next = new SkippingScanner(conn, query, 10, 10, 25, second);
			next.run();
			assertTrue(next.isFinished());
			assertEquals(List.of(11, 12, 13, 14, 15, 16, 17, 18, 19, 20), ids(second.done));
			// numbering goes on after the skipped documents
			assertEquals("(11) {_id : 11}", second.done.getDocument().getDocuments().get(0).getLocation());

			// the last page ends the cursor
			Recorder last = new Recorder();
			// Only 5 documents remain for a page of 10, so the result is closed and the cursor is
			// released.
			new RangedScanner(conn, query, 20, 25, 10, last).run();
			assertEquals(List.of(21, 22, 23, 24, 25), ids(last.done));
			assertTrue(last.done.isClosed());
			assertFalse(query.isCursorOpen());

			// a query the server refuses is a database error
			Recorder refused = new Recorder();
			// The server refuses a $natural sort with a value of 5; the failure names the
			// collection and address, and no result is reported.
			new EstimatingScanner(conn, CollectionRef.create(conn, "db", "items").sort(new Document("$natural", 5)), refused, 10).run();
			assertEquals("[db.items@127.0.0.1:" + port + "] Database error!", refused.failure.getMessage());
			assertNull(refused.done);

			// a lost server while a cursor is open is a connection error
			CollectionRef again = CollectionRef.create(conn, "db", "items");
			// A page of 3 leaves the cursor on "again" open, so the next scanner reads from it
			// after the server is gone.
			new EstimatingScanner(conn, again, new Recorder(), 3).run();
			server.shutdownNow();
			Recorder broken = new Recorder();
			new EstimatingScanner(conn, again, broken, 10).run();
			assertNull(broken.done);
			assertEquals("[db.items@127.0.0.1:" + port + "] Connection error!", broken.failure.getMessage());
		} finally {
			// This is repeated here so the server stops even when an assertion fails first.
			server.shutdownNow();
		}
	}

	@Test
	void estimatesPagesFromCollectionStatsAndLatency() {
		// 100,000 documents of 100 bytes each.
		BsonEntry stats = DocumentConverter.convert(new Document("count", 100000).append("avgObjSize", 100));
		// no usable statistics, or a slow server: one page
		assertEquals(50, EstimatingScanner.estimateDocCount("db", "c", null, 50));
		// A count of 0 leaves nothing to estimate from, so a single page of 50 is used.
		assertEquals(50, EstimatingScanner.estimateDocCount("db", "c",
				new Pair<>(DocumentConverter.convert(new Document("count", 0).append("avgObjSize", 100)), 1), 50));
		assertEquals(50, EstimatingScanner.estimateDocCount("db", "c", new Pair<>(stats, 500), 50));
		// as many pages as fit in the 400 ms left at 100 ms latency (1556 KB/s): 127 pages
		assertEquals(127 * 50, EstimatingScanner.estimateDocCount("db", "c", new Pair<>(stats, 100), 50));
		// never more than 10,000,000 bytes, but at least one page
		assertEquals(2000 * 50, EstimatingScanner.estimateDocCount("db", "c", new Pair<>(stats, 1), 50));
		BsonEntry big = DocumentConverter.convert(new Document("count", 100000).append("avgObjSize", 1000000));
		// One page of 10 documents at 1,000,000 bytes is exactly the cap, and the one-page minimum
		// keeps it at 10.
		assertEquals(10, EstimatingScanner.estimateDocCount("db", "c", new Pair<>(big, 1), 10));
	}
}
