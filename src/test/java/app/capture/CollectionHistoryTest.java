package app.capture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mongodb.client.MongoCollection;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Optional;

import org.bson.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.cache.secure.SecureCollectionStore;
import app.mongo.convert.DocumentParser;
import app.mongo.ids.DocumentId;
import app.mongo.ids.IdSet;
import app.mongo.restore.RestoreService;
import app.utils.docsview.MongoDocsController;
import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.a.actions.CaptureRules;
import t3.core.cache.record.DocumentRecord;
import t3.core.cache.source.db.CollectionSource;
import t3.utils.callbacks.ConnectionCallbackBase;
import t3.utils.connman.Connection2;

/**
 * Deletes and updates of the documents view are captured into the encrypted history store, and
 * restored from it.
 */
class CollectionHistoryTest {

	private static final String DB = "history";
	private static MongoServer server;
	private static Connection2 conn;
	private static final MongoDocsController ctl = new MongoDocsController((a, b, c, d, e, f, g, h, i, j, k) -> null);

	@BeforeAll
	static void start() {
		// Port 0 lets the system choose a free port, which is then read back into the connection
		// string.
		server = MongoStandInServer.start(0);
		conn = new Connection2("mongodb://127.0.0.1:" + server.getLocalAddress().getPort());
		// Capture is switched on through a static call for the whole class and switched off again
		// in stop.
		CaptureRules.enableCapture();
	}

	@AfterAll
	static void stop() {
		CaptureRules.disableCapture();
		conn.close();
		server.shutdownNow();
	}

	@Test
	void deletesAndUpdatesAreCapturedAndRestored() throws Exception {
		MongoCollection<Document> c = conn.getDatabase(DB).getCollection("orders");
		c.insertMany(List.of(new Document("_id", 1).append("n", 1), new Document("_id", "two").append("n", 2).append("o", new Document("x", 1))));
		SecureCollectionStore store = new SecureCollectionStore(new CollectionSource(conn, DB));

		// An empty filter matches every document, so both are deleted. join waits until the view's
		// operation is done.
		ctl.deleteDocuments(conn, DB, "orders", new Document()).join();
		assertEquals(0, c.countDocuments());
		// The record may be written after the delete returns, so the helper polls until the
		// expected count appears.
		DocumentRecord delete = awaitRecords(store, 1).get(0);
		assertEquals(ActionType.Delete, delete.getType());
		assertEquals(2, delete.getCount());
		List<Document> kept = store.listDocuments("orders", delete.getTicket(), 100).stream().map(DocumentParser::parse).toList();
		// The second inserted document is expected at index 1 with its nested document intact.
		assertEquals(new Document("_id", "two").append("n", 2).append("o", new Document("x", 1)), kept.get(1));

		RestoreService restore = new RestoreService(callback(), conn, DB);
		// With empty id sets, restoring the delete ticket is expected to bring back both
		// documents.
		restore.restore("orders", IdSet.empty(), IdSet.empty(), IdSet.empty(), delete.getTicket(), ActionType.Delete).get();
		assertEquals(2, c.countDocuments());

		ctl.updateDocuments(conn, DB, "orders", new Document(), new Document("$set", new Document("n", 9).append("o.x", 5).append("added", true)),
				false, false, true).join();
		// get(0) is checked to be the Update record, so the newest record is expected first in the
		// list.
		DocumentRecord update = awaitRecords(store, 2).get(0);
		assertEquals(ActionType.Update, update.getType());
		IdSet ids = IdSet.empty();
		ids.add(DocumentId.of(1));
		ids.add(DocumentId.of("two"));
		restore.restore("orders", ids, IdSet.empty(), IdSet.empty(), update.getTicket(), ActionType.Update).get();
		assertEquals(new Document("_id", "two").append("n", 2).append("o", new Document("x", 1)), c.find(new Document("_id", "two")).first());
		assertFalse(c.find(new Document("_id", 1)).first().containsKey("added"));

		// nothing is captured while Collection History is off
		CaptureRules.disableCapture();
		ctl.deleteDocuments(conn, DB, "orders", new Document("_id", 1)).join();
		CaptureRules.enableCapture();
		// With capture off there is nothing to wait for, so a fixed pause gives any stray record
		// time to appear before the count of two is checked.
		Thread.sleep(300);
		assertEquals(2, store.findSuccessfulDocuments("orders").size());
	}

	/**
	 * Polls up to 100 times with 50 ms between tries, about five seconds, for exactly count
	 * successful records on orders. Too few or too many both keep it waiting until it fails.
	 */
	private static List<DocumentRecord> awaitRecords(SecureCollectionStore store, int count) throws Exception {
		for (int i = 0; i < 100; i++) {
			List<DocumentRecord> records = store.findSuccessfulDocuments("orders");
			if (records.size() == count) {
				return records;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + count + " records: " + store.findSuccessfulDocuments("orders").size());
	}

	private static ConnectionCallbackBase callback() {
		// A dynamic proxy acts as the callback: getDocsViewer returns the shared controller, and
		// every other method returns null.
		return (ConnectionCallbackBase) Proxy.newProxyInstance(CollectionHistoryTest.class.getClassLoader(),
				new Class[] { ConnectionCallbackBase.class }, (proxy, method, args) -> method.getName().equals("getDocsViewer") ? ctl : null);
	}
}
