/*
 * Works on collections, views, indexes and databases through the controller against a local test
 * server. Each test starts with a fresh server, a client holding one order and a view of it, and a
 * connected window. Dialogs are answered by a queue that a 50 ms timer polls: it answers the first
 * pending dialog as soon as a shell with its title is open, then moves to the next. Every outcome
 * is checked through the client, after waiting for the background work.
 */
package t3.eldanex.mongodb.app;

import static app.eldanex.gui.GuiTestSupport.button;
import static app.eldanex.gui.GuiTestSupport.close;
import static app.eldanex.gui.GuiTestSupport.connect;
import static app.eldanex.gui.GuiTestSupport.find;
import static app.eldanex.gui.GuiTestSupport.loaded;
import static app.eldanex.gui.GuiTestSupport.shell;
import static app.eldanex.gui.GuiTestSupport.uri;
import static app.eldanex.gui.GuiTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import app.eldanex.gui.AppWindow;
import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.eldanex.gui.index.model.QueryCallback;
import t3.utils.tree.ExportOption;
import t3.utils.tree.ImportJob;
import t3.utils.tree.IndexNode;

/**
 * Database objects through the controller, against the stand-in server; confirmation and name
 * dialogs are answered as the user would.
 */
class AppControllerTest {

	private MongoServer server;
	private MongoClient client;
	private Display display;
	private AppWindow window;
	private AppController controller;
	private ExportOption connectionNode;

	@BeforeEach
	void connectWindow() {
		server = MongoStandInServer.start(0);
		final String uri = uri(server);
		client = MongoClients.create(uri);
		// One pen order, and a view of pens over it, are the fixtures that the view and index
		// steps use.
		client.getDatabase("shop").getCollection("orders").insertOne(new Document("_id", 1).append("item", "pen"));
		client.getDatabase("shop").createView("pens", "orders", List.of(new Document("$match", new Document("item", "pen"))));

		display = Display.getDefault();
		window = ClientApp.start(display);
		controller = window.getController();
		// The connection's node in the navigator is the starting point for finding databases.
		connectionNode = connect(window, uri);
	}

	@AfterEach
	void closeWindow() {
		// The window closes before the client and server go down.
		close(window);
		client.close();
		server.shutdownNow();
	}

	@Test
	void collectionsViewsAndIndexes() {
		final MongoDatabase db = client.getDatabase("shop");
		final ImportJob shop = loaded(connectionNode.findDatabase("shop"));

		// a capped collection, then renamed, cleared and dropped
		controller.startImport(shop, "log", true, 4096, 2, null, null, Optional.empty(), false, 0, null, null, null);
		waitFor(() -> names(db).contains("log"));
		assertEquals(true, options(db, "log").get("capped"));
		assertEquals(4096, ((Number) options(db, "log").get("size")).intValue());
		assertEquals(2, ((Number) options(db, "log").get("max")).intValue());

		// The answer is queued before the call that opens the dialog.
		answer("Rename Collection", "events", "OK");
		controller.handleExportRequest(loaded(shop).findCollection("log"));
		waitFor(() -> names(db).contains("events"));
		assertFalse(names(db).contains("log"));

		db.getCollection("events").insertOne(new Document("at", 1));
		// The button text keeps its & mnemonic marker, since buttons are matched by their exact
		// text.
		answer("Clear Collection", null, "&Clear Collection");
		// Clearing empties the collection and keeps it.
		controller.reloadAll(List.of(loaded(shop).findCollection("events")));
		waitFor(() -> db.getCollection("events").countDocuments() == 0);
		assertTrue(names(db).contains("events"));

		answer("Drop Collection", null, "&Drop Collection");
		controller.deleteAll(List.of(loaded(shop).findCollection("events")));
		waitFor(() -> !names(db).contains("events"));

		// a view, renamed (its pipeline kept) and dropped
		answer("Rename View", "cheap", "OK");
		controller.handleImportRequest(loaded(shop).findView("pens"));
		waitFor(() -> names(db).contains("cheap") && !names(db).contains("pens"));
		// The renamed view still reads from orders, and its filter still matches the single pen.
		assertEquals("orders", options(db, "cheap").get("viewOn"));
		assertEquals(1, db.getCollection("cheap").countDocuments());

		answer("Drop View", null, "&Drop View");
		controller.deleteAll(List.of(loaded(shop).findView("cheap")));
		waitFor(() -> !names(db).contains("cheap"));

		// an index with its default name, hidden, then dropped
		final List<Object> created = new ArrayList<>();
		// An index on {item: 1}; the callbacks record what the server reports.
		controller.runQuery(connectionNode.getConnection(), "shop", "orders",
				new QueryCallback(new Document("item", 1), new Document()), true, null, name -> created.add(name), created::add);
		waitFor(() -> !created.isEmpty());
		// The server gives it the default name, made of the field and its direction.
		assertEquals(List.of("item_1"), created);

		final var orders = loaded(shop).findCollection("orders");
		// The collection's children, its indexes among them, are loaded before the index is looked
		// up.
		orders.load();
		final IndexNode index = (IndexNode) orders.getChildren().stream()
				.filter(child -> "item_1".equals(((IndexNode) child).getIndexName())).findFirst().orElseThrow();
		controller.setEnabledAll(List.of(index), false);
		// Disabling the index makes the server mark it as hidden.
		waitFor(() -> Boolean.TRUE.equals(index(db, "item_1").get("hidden")));

		answer("Drop Index", null, "&Drop Index");
		controller.importAll(List.of(index));
		waitFor(() -> index(db, "item_1") == null);
	}

	@Test
	void databasesFollowTheNameRules() {
		// a name with a dot is refused, and the dialog comes back with it
		answer("Add Database", "new.db", "OK");
		answer("Illegal Database Name", null, "OK");
		answer("Add Database", "newdb", "OK");
		controller.applyExportOption(connectionNode);
		waitFor(() -> connectionNode.findDatabase("newdb") != null);

		answer("Drop Database", null, "&Drop Database");
		controller.exportAll(List.of(connectionNode.findDatabase("shop")));
		waitFor(() -> connectionNode.findDatabase("shop") == null);
		// The database is gone from both the server and the navigator.
		assertFalse(client.listDatabaseNames().into(new ArrayList<>()).contains("shop"));
		assertNull(connectionNode.findDatabase("shop"));
	}

	@Test
	void leftoverTempKeyFilesAreErased() throws Exception {
		final Path tmp = Path.of(System.getProperty("java.io.tmpdir"));
		// A name starting with the prefix is erased; the second name only contains the prefix
		// after "x-" and must be kept.
		final Path leftover = Files.writeString(tmp.resolve("s3t-" + System.nanoTime() + ".key"), "secret");
		final Path other = Files.writeString(tmp.resolve("x-s3t-" + System.nanoTime() + ".key"), "kept");
		try {
			controller.eraseTempFiles();
			assertFalse(Files.exists(leftover));
			assertTrue(Files.exists(other));
		} finally {
			// Only the kept file is left behind to delete.
			Files.deleteIfExists(other);
		}
	}

	private static List<String> names(final MongoDatabase db) {
		return db.listCollectionNames().into(new ArrayList<>());
	}

	private static Document options(final MongoDatabase db, final String name) {
		final Document info = db.listCollections().filter(new Document("name", name)).first();
		// Null when no collection has the name.
		return info == null ? null : info.get("options", Document.class);
	}

	/**
	 * Searches the indexes of orders only; null when none has the name.
	 */
	private static Document index(final MongoDatabase db, final String name) {
		for (final Document index : db.getCollection("orders").listIndexes()) {
			if (name.equals(index.getString("name"))) {
				return index;
			}
		}
		return null;
	}

	/**
	 * Once the dialog with the title is open (after the dialogs answered before), types the text
	 * (when not null) and presses the button.
	 */
	private void answer(final String title, final String text, final String button) {
		// A poll loop is started only when the queue was empty, so a single timer chain answers
		// the dialogs in order.
		pending.add(new String[] { title, text, button });
		if (pending.size() == 1) {
			display.timerExec(50, this::answerNext);
		}
	}

	private final List<String[]> pending = new ArrayList<>();

	private void answerNext() {
		// The chain stops once the queue is empty or the display is gone; a later answer starts it
		// again.
		if (pending.isEmpty() || display.isDisposed()) {
			return;
		}
		final String[] step = pending.get(0);
		final Shell shell = shell(step[0]);
		// Only the first step is ever answered, and only once its dialog is open; until then the
		// timer just tries again.
		if (shell != null) {
			if (step[1] != null) {
				find(shell, Text.class).setText(step[1]);
			}
			// Removed before pressing, because the press may open the next dialog in a nested
			// loop, and the next poll must already see the following step.
			pending.remove(0);
			button(shell, step[2]).notifyListeners(SWT.Selection, new Event());
		}
		display.timerExec(50, this::answerNext);
	}
}
