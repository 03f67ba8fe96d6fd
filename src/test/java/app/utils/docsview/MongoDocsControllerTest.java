package app.utils.docsview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mongodb.bulk.BulkWriteResult;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.result.DeleteResult;
import com.mongodb.client.result.UpdateResult;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.bson.Document;
import org.bson.types.Binary;
import org.bson.types.ObjectId;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.utils.DocResultSet;
import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.a.actions.WriteMode;
import t3.app.ui.panels.OwnerPanel;
import t3.utils.bson.DocumentConverter;
import t3.utils.compare.CompareOptions;
import t3.utils.connman.Connection2;
import t3.utils.document.ArrayNode;
import t3.utils.document.BsonEntry;
import t3.utils.document.ColumnId;
import t3.utils.document.CompareState;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;
import t3.utils.document.RowSet;
import t3.utils.mongo.tasks.BaseTask;

/**
 * The documents view's back end against the stand-in server, called as the views call it.
 */
class MongoDocsControllerTest {

	/**
	 * Every test uses this one database but gives itself its own collection, so tests never see
	 * each other's documents.
	 */
	private static final String DB = "docsview";

	private static MongoServer server;
	private static Connection2 conn;
	private static Display display;
	private static Shell shell;
	/**
	 * Records what the controller tells the view; await prints these events when it times out,
	 * which shows any reported error.
	 */
	private static Panel panel;
	/**
	 * Shared by every test; the callback given to its constructor takes eleven arguments and
	 * returns null.
	 */
	private static final MongoDocsController ctl = new MongoDocsController((a, b, c, d, e, f, g, h, i, j, k) -> null);

	@BeforeAll
	static void start() {
		// Port 0 lets the operating system pick a free port, which the next line reads back to
		// build the connection string.
		server = MongoStandInServer.start(0);
		conn = new Connection2("mongodb://127.0.0.1:" + server.getLocalAddress().getPort());
		// The display is created on the test thread, so this thread is the UI thread that await
		// pumps; the shell is the parent of the recording panel.
		display = new Display();
		shell = new Shell(display);
		panel = new Panel(shell);
	}

	@AfterAll
	static void stop() {
		// Widgets go before their display, and the client closes before the server it talks to
		// stops.
		shell.dispose();
		display.dispose();
		conn.close();
		server.shutdownNow();
	}

	@Test
	void fieldEditsApplyToTheirScope() {
		MongoCollection<Document> c = coll("fields");
		c.insertMany(List.of(
				new Document("_id", 1).append("n", 1).append("a", "x").append("o", new Document("x", 1))
						.append("s", "1").append("gone", true),
				new Document("_id", 2).append("s", "2"),
				new Document("_id", 3).append("s", "abc")));
		// A snapshot converted from the stored document; later edits are aimed at its field nodes,
		// while checks read the collection directly.
		BsonEntry d1 = entry(c, 1);

		// The call returns true once the edit is accepted, but the write lands later, hence the
		// poll on the stored value.
		assertTrue(ctl.updateFieldValue(conn, DB, "fields", panel, d1.getField("n"), FieldType.NUMBER_INT, 2));
		await(() -> first(c, 1).get("n").equals(2));

		assertTrue(ctl.renameField(conn, DB, "fields", panel, d1.getField("a"), "b"));
		await(() -> "x".equals(first(c, 1).get("b")) && !first(c, 1).containsKey("a"));

		// o holds an embedded document, so its node is cast to ColumnId to reach the child x.
		DocumentNode x = ((ColumnId) d1.getField("o")).getField("x");
		assertTrue(ctl.renameNestedField(conn, DB, "fields", panel, x, "{}", "y", FieldScope.CURRENT_DOCUMENT, null));
		await(() -> first(c, 1).get("o", Document.class).containsKey("y"));

		// With ALL_DOCUMENTS each of the three documents gets added: "v", which is why the poll
		// waits for a count of 3.
		assertEquals("added", ctl.addField(conn, DB, "fields", panel, d1, "{}", FieldType.STRING, "added", "v",
				FieldScope.ALL_DOCUMENTS));
		await(() -> c.countDocuments(new Document("added", "v")) == 3);

		assertTrue(ctl.removeField(conn, DB, "fields", panel, d1.getField("gone"), null, 0, 0, null));
		await(() -> !first(c, 1).containsKey("gone"));

		// every value becomes an int: "1" -> 1, "2" -> 2, and "abc", which has no int form, the new value
		assertTrue(ctl.editValue(conn, DB, "fields", panel, d1.getField("s"), "{}", 7, FieldScope.ALL_DOCUMENTS, true,
				FieldType.NUMBER_INT, null));
		await(() -> List.of(1, 2, 7).equals(List.of(first(c, 1).get("s"), first(c, 2).get("s"), first(c, 3).get("s"))));

		// The scope adds o.z to every document of the result set that lacks it; documents 2 and 3
		// have no o at all, and the count of 3 shows they get it too.
		assertTrue(ctl.addNewValue(conn, DB, "fields", panel, d1.getField("o"), List.of(), 0,
				new DocumentNode("z", FieldType.STRING, "zz"), FieldScope.RESULT_SET_WITH_FIELD_NOT_PRESENT, "{}", null,
				Optional.empty()));
		await(() -> c.countDocuments(new Document("o.z", "zz")) == 3);
		// Document 1's earlier renamed o.y must survive the addition of o.z.
		assertEquals(1, first(c, 1).get("o", Document.class).get("y"));
	}

	@Test
	void arrayEditsPushPopAndRemove() {
		MongoCollection<Document> c = coll("arrays");
		c.insertOne(new Document("_id", 1).append("arr", List.of(1, 2, 3)));
		// The array node comes from the snapshot; the controller also updates this node's
		// elements, which is what the size polls wait on.
		ArrayNode arr = (ArrayNode) entry(c, 1).getField("arr");

		assertTrue(ctl.addArrayElement(conn, DB, "arrays", panel, arr, FieldType.NUMBER_INT, 4, null));
		await(() -> arr.getElements().size() == 4);
		assertEquals(List.of(1, 2, 3, 4), first(c, 1).get("arr"));

		// Removes the last element: [1, 2, 3, 4] becomes [1, 2, 3].
		assertTrue(ctl.popArrayElement(conn, DB, "arrays", panel, arr, true, "3", null));
		await(() -> arr.getElements().size() == 3);
		assertEquals(List.of(1, 2, 3), first(c, 1).get("arr"));

		// Removes the element at index "0": [1, 2, 3] becomes [2, 3].
		assertTrue(ctl.removeArrayElement(conn, DB, "arrays", panel, arr, "0", null));
		await(() -> arr.getElements().size() == 2);
		assertEquals(List.of(2, 3), first(c, 1).get("arr"));
	}

	@Test
	void documentWrites() throws Exception {
		MongoCollection<Document> c = coll("writes");

		// a document without _id gets an ObjectId
		assertTrue(ctl.saveDocument(conn, DB, "writes", DocumentConverter.toEntry(new Document("name", "a")), (e, d) -> {
		}));
		await(() -> c.countDocuments() == 1);
		assertTrue(c.find().first().get("_id") instanceof ObjectId);

		// ABORT inserts the new _id "k"; OVERWRITE_EXISTING_DOCUMENTS then replaces it in place,
		// so v becomes 2.
		BulkWriteResult inserted = ctl.writeDocuments(conn, DB, "writes",
				List.of(new Document("_id", "k").append("v", 1)), WriteMode.ABORT);
		assertEquals(1, inserted.getInsertedCount());
		ctl.writeDocuments(conn, DB, "writes", List.of(new Document("_id", "k").append("v", 2)),
				WriteMode.OVERWRITE_EXISTING_DOCUMENTS);
		assertEquals(2, first(c, "k").get("v"));
		// ALWAYS_INSERT_AS_NEW_DOCUMENTS adds a third document rather than replacing "k"; $type 7
		// is the BSON ObjectId type, so exactly one v: 9 document got a generated _id.
		ctl.writeDocuments(conn, DB, "writes", List.of(new Document("_id", "k").append("v", 9)),
				WriteMode.ALWAYS_INSERT_AS_NEW_DOCUMENTS);
		assertEquals(3, c.countDocuments());
		assertEquals(1, c.countDocuments(new Document("v", 9).append("_id", new Document("$type", 7))));

		// the diff of the edited JSON is written as $set / $unset
		BsonEntry original = entry(c, "k");
		// One-slot array that the controller fills with the refreshed entry.
		BsonEntry[] updated = new BsonEntry[1];
		Done done = new Done();
		// The stored "k" holds v: 2; the edited JSON drops v and adds w, so the stored result
		// keeps only _id and w.
		assertTrue(ctl.updateFromJsonText(conn, DB, "writes", panel, original, "{_id: 'k', w: 'new'}", new Document(), done,
				updated, null));
		await(() -> done.ran);
		assertFalse(done.hasError());
		assertEquals(new Document("_id", "k").append("w", "new"), first(c, "k"));
		assertEquals("new", updated[0].getField("w").getValue());

		// an edited _id stores the document under the new _id, in place of the old one
		Done moved = new Done();
		// Re-read because the stored "k" changed; the JSON changes _id from "k" to "k2".
		assertTrue(ctl.updateFromJsonText(conn, DB, "writes", panel, entry(c, "k"), "{_id: 'k2', w: 'new'}", new Document(), moved,
				updated, null));
		await(() -> moved.ran);
		assertFalse(moved.hasError());
		assertNull(first(c, "k"));
		assertEquals(new Document("_id", "k2").append("w", "new"), first(c, "k2"));
		assertEquals("k2", updated[0].getField("_id").getValue());
		assertEquals(1L, ((DeleteResult) ctl.deleteDocuments(conn, DB, "writes", new Document("_id", "k2")).get()).getDeletedCount());

		// The empty filter matches the two remaining documents, the generated-_id one from
		// saveDocument and the v: 9 one, so both are modified.
		assertEquals(2L, ((UpdateResult) ctl.updateDocuments(conn, DB, "writes", new Document(),
				new Document("$set", new Document("f", 1)), false, false, true).get()).getModifiedCount());
		// Here the update is a pipeline passed under updatePipe; its $set stage copies f into p,
		// so both documents end with p: 1.
		assertEquals(2L, ((UpdateResult) ctl.updateDocuments(conn, DB, "writes", new Document(),
				new Document("updatePipe", List.of(new Document("$set", new Document("p", "$f")))), true, false, true).get())
				.getModifiedCount());
		assertEquals(2, c.countDocuments(new Document("p", 1)));

		AtomicReference<Object> outcome = new AtomicReference<>();
		// Filter and update are given as JSON text; the callback stores the error if there is one,
		// otherwise the result, so the poll ends either way.
		ctl.updateDocumentsByQuery(conn, DB, "writes", "{f: 1}", "{$set: {g: 2}}", false, false, true, new QueryListener() {
		}, null, (result, error) -> outcome.set(error != null ? error : result));
		await(() -> outcome.get() != null);
		assertEquals(2, c.countDocuments(new Document("g", 2)));
	}

	@Test
	void documentReads() throws Exception {
		MongoCollection<Document> c = coll("reads");
		c.insertMany(List.of(new Document("_id", 1).append("name", "a").append("bin", new Binary(new byte[] { 1, 2 })),
				new Document("_id", 2).append("name", "b")));
		BsonEntry d1 = entry(c, 1);

		List found = (List) ctl.fetchSelectedDocuments(conn, DB, "reads", new LinkedHashSet<>(List.of(d1)),
				new LinkedHashMap<>()).get();
		assertEquals(1, ((BsonEntry) found.get(0)).getIdValue());
		assertEquals(1, ((List) ctl.findMatching(conn, DB, "reads", new Document("name", "b")).get()).size());

		// Changes name behind the snapshot's back; refreshDocument must then write the stored "a2"
		// into d1.
		c.updateOne(new Document("_id", 1), new Document("$set", new Document("name", "a2")));
		ctl.refreshDocument(conn, DB, "reads", d1, panel);
		await(() -> "a2".equals(d1.getField("name").getValue()));

		AtomicReference<Object> byId = new AtomicReference<>();
		// The query the call returns becomes the panel's current query; the callback receives the
		// loaded entry.
		panel.setCurrentQuery(ctl.getDocumentById(conn, DB, "reads", 2, panel, (doc, error) -> byId.set(doc)));
		await(() -> byId.get() != null);
		assertEquals("b", ((BsonEntry) byId.get()).getField("name").getValue());

		// Cleared so the poll only passes on a fresh showResults call.
		panel.results = null;
		panel.setCurrentQuery(ctl.currentOperations(conn, null, panel, true, false, null, null));
		await(() -> panel.results != null);
		assertFalse(panel.results.getDocuments().isEmpty());

		// compare with the document of the same _id in another collection
		coll("reads2").insertOne(new Document("_id", 1).append("name", "other").append("bin", new Binary(new byte[] { 1, 2 })));
		List other = new ArrayList();
		Compared compared = new Compared();
		// d1's name "a2" differs from "other", while bin holds the same two bytes on both sides.
		// The resulting states are written onto d1's own field nodes.
		ctl.compareDocuments(List.of(d1), other, new CompareOptions(true), true, conn, DB, "reads", conn, DB, "reads2",
				compared, false, false);
		await(() -> compared.shown);
		assertEquals(CompareState.DIFFERENT, d1.getField("name").getCompareState());
		assertEquals(CompareState.IDENTICAL, d1.getField("bin").getCompareState());
		// in field order, a field that one side lacks moves no other field out of place
		coll("reads3").insertOne(new Document("_id", 1).append("bin", new Binary(new byte[] { 1, 2 })));
		Compared inOrder = new Compared();
		// The reads3 document has no name, so name is marked as present on the source side only,
		// and bin still lines up as identical.
		ctl.compareDocuments(List.of(d1), new ArrayList(), new CompareOptions(false), true, conn, DB, "reads", conn, DB, "reads3",
				inOrder, false, false);
		await(() -> inOrder.shown);
		assertEquals(CompareState.SOURCE_ONLY_SOURCE_SIDE, d1.getField("name").getCompareState());
		assertEquals(CompareState.IDENTICAL, d1.getField("bin").getCompareState());

		// binary field to a file and back
		File out = File.createTempFile("bin", ".dat");
		File in = File.createTempFile("bin", ".dat");
		out.deleteOnExit();
		in.deleteOnExit();
		Done written = new Done();
		// The error callback is ignored; only the completion callback sets the flag the poll waits
		// on.
		ctl.writeBinaryFieldToFile(d1.getField("bin"), out, e -> {
		}, () -> written.ran = true);
		await(() -> written.ran);
		assertEquals(List.of((byte) 1, (byte) 2), List.of(Files.readAllBytes(out.toPath())[0], Files.readAllBytes(out.toPath())[1]));
		Files.write(in.toPath(), new byte[] { 7, 8, 9 });
		// Loads three bytes into bin, replacing the two; the poll waits for a stored length of 3.
		assertTrue(ctl.loadBinaryFromFile(conn, DB, "reads", panel, d1.getField("bin"), in, v -> {
		}));
		await(() -> first(c, 1).get("bin", Binary.class).length() == 3);

		// clipboard text
		DocumentNode name = d1.getField("name");
		// VALUE gives the JSON form with quotes, VALUE_AS_TEXT the bare text, FIELD the key and
		// value pair, FIELD_PATH only the path.
		assertEquals("\"a2\"", ctl.copyToText(name, CopyFormat.VALUE));
		assertEquals("a2", ctl.copyToText(name, CopyFormat.VALUE_AS_TEXT));
		assertEquals("\"name\" : \"a2\"", ctl.copyToText(name, CopyFormat.FIELD));
		assertEquals("name", ctl.copyToText(name, CopyFormat.FIELD_PATH));
		assertEquals("\"name\" : \"a2\"", ctl.serializeSelection(List.of(name)));
	}

	private static MongoCollection<Document> coll(String name) {
		return conn.getDatabase(DB).getCollection(name);
	}

	private static Document first(MongoCollection<Document> c, Object id) {
		// Returns null when no document has that _id, which the check after the _id change relies
		// on.
		return c.find(new Document("_id", id)).first();
	}

	private static BsonEntry entry(MongoCollection<Document> c, Object id) {
		return DocumentConverter.toEntry(first(c, id));
	}

	/** Runs the UI loop until the condition holds (at most 10 s). */
	private static void await(BooleanSupplier condition) {
		// The 10-second deadline is measured from the call, not per loop pass.
		long end = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out; panel saw " + panel.events);
			// readAndDispatch returns false when no event was waiting; the short sleep then keeps
			// the loop from spinning.
			if (!display.readAndDispatch())
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					// An interrupt becomes a test failure instead of being swallowed.
					throw new AssertionError(e);
				}
		}
	}

	/**
	 * Completion task handed to the controller; run only raises the flag, which is volatile so the
	 * polling thread sees the write.
	 */
	static class Done extends BaseTask {
		volatile boolean ran;

		@Override
		public void run() {
			ran = true;
		}
	}

	/**
	 * Stands in for the comparison's owner view; showComparison raises the flag the tests poll on,
	 * and errors go to the shared panel's event list.
	 */
	static class Compared implements OwnerPanel {
		volatile boolean shown;

		public boolean isDisposed() {
			return false;
		}

		public void showError(String title, Throwable error) {
			panel.events.add(title + ": " + error);
		}

		public void showComparison(DocQuery run, List sources, List targets, boolean partialRight, boolean clearPrevious) {
			shown = true;
		}

		public void refreshCompared(List fields, boolean swap) {
		}
	}

	/** A documents panel that notes what it is told. */
	static class Panel extends DocsPanel {
		final List<String> events = new ArrayList<>();
		volatile DocResultSet results;

		Panel(Shell shell) {
			super(shell, 0);
		}

		@Override
		public void showMessage(String title, String message) {
			events.add(title + ": " + message);
		}

		@Override
		public void showError(String title, String message) {
			events.add(title + ": " + message);
		}

		@Override
		public void showError(String title, Throwable error) {
			events.add(title + ": " + error);
		}

		@Override
		public void showErrorMessage(String title, String message, Throwable error) {
			events.add(title + ": " + message + " " + error);
		}

		/**
		 * The remaining overrides do nothing or return null or false; only messages, errors,
		 * results and reverts are noted.
		 */
		public void hideProgress() {
		}

		public void showResults(DocResultSet results, boolean keepSelection) {
			this.results = results;
		}

		public void refreshView() {
		}

		public DocsJsonView getJsonView() {
			return null;
		}

		public RowSet getCurrentPage() {
			return null;
		}

		public void updateDocument(DocumentNode document) {
		}

		public void updateDocument(DocumentNode document, ChangeType change) {
		}

		public void removeDocument(DocumentNode document) {
		}

		public void reportError(String key, Throwable error) {
			events.add(key + ": " + error);
		}

		public void reportSuccess(String key, String message) {
			events.add(key + ": " + message);
		}

		public void setValue(String key, Object value) {
		}

		public void refreshField(DocumentNode field) {
		}

		public void revertField(DocumentNode field, Object oldValue, Throwable error) {
			// A reverted edit is recorded with the field's path, so a rejected write shows up in
			// await's timeout message.
			events.add("reverted " + field.getPath() + ": " + error);
		}

		public void fieldChanged(DocumentNode field) {
		}

		public void notifyChange(DocumentNode node, ChangeType change) {
		}

		public void selectElement(DocumentNode element) {
		}

		public void showFirstPage() {
		}

		public void showPreviousPage() {
		}

		public void showNextPage() {
		}

		public void showLastPage() {
		}

		public void reload() {
		}

		public void refresh() {
		}

		public void addDocument() {
		}

		public void removeSelectedDocuments() {
		}

		public void exportDocuments() {
		}

		public void adjustView() {
		}

		public void apply() {
		}

		public void commitEdits() {
		}

		public void finishEditing(boolean commit) {
		}

		public void copySelection(CopyFormat format) {
		}

		public void storeSelection() {
		}

		public ViewMode getSelectedViewMode() {
			return null;
		}

		public void setViewMode(ViewMode mode) {
		}

		public void showTreeView() {
		}

		public void showTableView() {
		}

		public void showJsonView() {
		}

		public boolean hasReadOnlyRestriction() {
			return false;
		}

		public void notifyReadOnlyRestriction() {
		}

		public void setReadOnly(boolean readOnly, boolean restricted) {
		}

		public void updateToolbarState() {
		}

		public boolean isReadOnly() {
			return false;
		}
	}
}
