/*
 * Drives the application's main window against an in-memory MongoServer on a free port. Two
 * documents and an index definition are written into a temporary dump folder and restored through
 * the import options page, first directly and then as a saved task run by TaskRunner. A tools
 * folder without mongorestore must leave no import tab behind. The export wizard is clicked
 * through until it writes CSV into the user's home folder. Dialogs are answered with
 * GuiTestSupport.answer, which is registered before the call that opens the dialog, and each test
 * closes the window and shuts the server down in finally.
 */
package app.eldanex.gui;

import static app.eldanex.gui.GuiTestSupport.all;
import static app.eldanex.gui.GuiTestSupport.answer;
import static app.eldanex.gui.GuiTestSupport.button;
import static app.eldanex.gui.GuiTestSupport.close;
import static app.eldanex.gui.GuiTestSupport.connect;
import static app.eldanex.gui.GuiTestSupport.loaded;
import static app.eldanex.gui.GuiTestSupport.press;
import static app.eldanex.gui.GuiTestSupport.uri;
import static app.eldanex.gui.GuiTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.bson.Document;
import org.bson.RawBsonDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.junit.jupiter.api.Test;

import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.eldanex.mongodb.app.AppController;
import t3.eldanex.mongodb.app.ClientApp;
import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionId;
import t3.utils.export.bsonimport.BsonImportOptionsPage;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.tooling.ToolLocator;

/**
 * From the main window: the export wizard writes a collection as CSV, and a mongodump folder is restored from its import tab
 * by the mongorestore stand-in with the page's options.
 */
class ImportExportWindowTest {

	@Test
	void importTabRestoresTheDumpFolderWithTheSupportedOptions() throws Exception {
		// Port 0 lets the server choose a free port; uri(server) later turns it into the
		// connection string.
		final MongoServer server = MongoStandInServer.start(0);
		final Path dump = Files.createTempDirectory("dump");
		Files.createDirectories(dump.resolve("shop"));
		final List<Document> documents = List.of(new Document("_id", 1).append("item", "a"), new Document("_id", 2).append("item", "b"));
		final ByteBuffer bson = ByteBuffer.allocate(4096);
		documents.forEach(document -> bson.put(new RawBsonDocument(document, new org.bson.codecs.DocumentCodec()).getByteBuffer().asNIO()));
		// Both documents are serialized back to back into the 4096-byte buffer, and only the bytes
		// up to position() are written, so the file holds exactly the two BSON documents with no
		// trailing zeros.
		Files.write(dump.resolve("shop/orders.bson"), java.util.Arrays.copyOf(bson.array(), bson.position()));
		// The metadata declares an index named item_1 on item; the later listIndexes check passes
		// only if the restore creates it from this file.
		Files.writeString(dump.resolve("shop/orders.metadata.json"), new Document("options", new Document())
				.append("indexes", List.of(new Document("key", new Document("item", 1)).append("name", "item_1").append("v", 2))).toJson());
		// Sets the tools folder to the mongotools folder under stubs, so the import looks for
		// mongorestore there.
		ResultSourceRegistry.getInstance().getPreferences().setProperty(ToolLocator.TOOLS_FOLDER, Path.of("stubs/standin/mongotools").toAbsolutePath().toString());
		final AppWindow window = ClientApp.start(Display.getDefault());
		try {
			final ConnectionId profile = ConnectionId.fromUri(uri(server));
			t3.utils.connman.ConnectionManager.getInstance().getConnectionStore().save(profile);
			final Connection2 connection = connect(window, profile).getConnection();
			// An extra document with _id 9 exists before the import, so the later equality check
			// against the two dumped documents holds only if the drop option takes effect.
			connection.getDatabase("shop").getCollection("orders").insertOne(new Document("_id", 9));
			window.openBsonImport(connection, dump.toString());
			// openBsonImport adds its page as the newest tab, so the last tab is taken.
			final Composite page = (Composite) window.getTabs().get(window.getTabs().size() - 1);
			// with no changes the page may close at once
			final AtomicReference<String> closing = new AtomicReference<>();
			((BsonImportOptionsPage) page).requestClose(() -> closing.set("closing"));
			// With nothing changed, requestClose runs its callback at once, so the value is
			// already set when the call returns.
			assertEquals("closing", closing.get());
			assertFalse(button(page, "Replay oplog for point-in-time restore").isEnabled());
			final Button drop = button(page, "Drop collection before import");
			drop.setSelection(true);
			// setSelection fires no event by itself, so the selection listener is triggered by
			// hand to let the page record the drop option.
			drop.notifyListeners(SWT.Selection, new Event());
			final AtomicReference<String> report = new AtomicReference<>();
			// The Run Task confirmation is dismissed with OK, and the report dialog's label text
			// is captured when it appears.
			answer(50, "Run Task", "OK", shell -> { });
			answer(100, "Import mongodump folder", "OK", shell -> report.set(text(shell)));
			window.runImport(connection);
			// The restore finishes after runImport returns, so the test polls until the report has
			// been captured.
			waitFor(30, () -> report.get() != null);
			assertTrue(report.get().contains("2 document(s) restored successfully. 0 document(s) failed to restore."), report.get());
			assertEquals(documents, connection.getDatabase("shop").getCollection("orders").find().into(new ArrayList<>()));
			assertTrue(connection.getDatabase("shop").getCollection("orders").listIndexes().into(new ArrayList<>()).stream()
					.anyMatch(index -> "item_1".equals(index.getString("name"))));

			// saved as a task of the task manager, read back, the import runs again through the task runner
			connection.getDatabase("shop").getCollection("orders").drop();
			press(page, "Save as Task");
			final List<app.task.Task> tasks = TaskManagerDialog.getTasks();
			// The task is turned into a record and rebuilt from it, so the second run uses options
			// that went through serialization, not the live object.
			final app.task.Task saved = (app.task.Task) t3.utils.attributes.StateTree
					.fromRecord(t3.utils.attributes.StateTree.toRecord(tasks.get(tasks.size() - 1).toSerialForm())).createHolder(null);
			final AtomicReference<Throwable> ended = new AtomicReference<>();
			report.set(null);
			answer(100, "Import mongodump folder", "OK", shell -> report.set(text(shell)));
			// The callback stores an Exception with message "ok" on success or the real error, so
			// one reference shows both that the run ended and how.
			TaskRunner.getInstance().run((task, output, error) -> ended.set(error == null ? new Exception("ok") : error), saved);
			waitFor(30, () -> report.get() != null && ended.get() != null);
			assertEquals("ok", ended.get().getMessage());
			assertEquals(documents, connection.getDatabase("shop").getCollection("orders").find().into(new ArrayList<>()));
		} finally {
			close(window);
			server.shutdownNow();
		}
	}

	@Test
	void importTabIsNotLeftWhenMongorestoreIsNotFound() throws Exception {
		final MongoServer server = MongoStandInServer.start(0);
		// An empty temporary folder as tools folder leaves no mongorestore to find.
		ResultSourceRegistry.getInstance().getPreferences().setProperty(ToolLocator.TOOLS_FOLDER, Files.createTempDirectory("tools").toString());
		final AppWindow window = ClientApp.start(Display.getDefault());
		try {
			final Connection2 connection = connect(window, uri(server)).getConnection();
			final int tabs = window.getTabFolder().getItemCount();
			answer("MongoDB Tools", "OK");
			window.openBsonImport(connection, Files.createTempDirectory("dump").toString());
			// Neither the tab count nor any BsonImportOptionsPage in the folder may change.
			assertEquals(tabs, window.getTabFolder().getItemCount());
			assertTrue(all(window.getTabFolder(), BsonImportOptionsPage.class).isEmpty());
		} finally {
			close(window);
			server.shutdownNow();
		}
	}

	@Test
	void exportWizardWritesTheCollectionAsCsv() throws Exception {
		final MongoServer server = MongoStandInServer.start(0);
		final AppWindow window = ClientApp.start(Display.getDefault());
		final AppController controller = window.getController();
		// The export is expected in orders.csv under user.home; deleting it first means the
		// existence check can pass only after this run.
		final Path file = Path.of(System.getProperty("user.home"), "orders.csv");
		Files.deleteIfExists(file);
		final String uri = uri(server);
		// The documents are inserted through a separate driver client, closed before the window
		// connects.
		try (com.mongodb.client.MongoClient client = com.mongodb.client.MongoClients.create(uri)) {
			client.getDatabase("shop").getCollection("orders")
					.insertMany(List.of(new Document("_id", 1).append("item", "a"), new Document("_id", 2).append("item", "b,c")));
		}
		try {
			final t3.utils.tree.ImportJob shop = loaded(connect(window, uri).findDatabase("shop"));
			// The wizard is answered in three steps: Next, the CSV choice, then Finish.
			answer(50, "Export", "&Next >", shell -> { });
			answer(300, "Export", "CSV", shell -> { });
			answer(600, "Export", "&Finish", shell -> { });
			window.exportDocuments(shop.findCollection("orders"));
			// Waits for a non-empty file and for every data-transfer job to report finished, so
			// the file is complete before it is read.
			waitFor(30, () -> Files.exists(file) && file.toFile().length() > 0 && controller.getDataTransfer().getJobs().getJobs().stream()
					.allMatch(job -> ((t3.utils.jobs.CodeResult) job).isFinished()));
			// The value b,c contains the separator, so it is written in quotes.
			assertEquals(List.of("_id,item", "1,a", "2,\"b,c\""), Files.readAllLines(file));

			// another collection chosen for a find query that goes into a collection keeps the query
			final java.util.UUID id = shop.getConnection().getId();
			// A find query with filter {item: 'a'} on orders, exported into the collection copies
			// of the same connection.
			final t3.utils.export.units.ExportUnit unit = new t3.utils.export.units.ExportUnit(
					new t3.utils.export.location.FindQuerySource(id, "shop", "orders", "{item: 'a'}", "", "", 0, 0, "", null));
			unit.setFormat(t3.utils.export.ui.selection.model.ExportFormat.COLLECTION);
			unit.getTarget().setTarget(new t3.utils.export.target.CollectionTarget(id, "shop", "copies", false));
			final Composite panel = new t3.utils.export.exportsource.SourcePickerPanel(window.getShell(), unit, result -> { });
			answer("Change Export Source", "OK");
			// The Change label reacts to MouseDown, so that event is sent; its confirmation dialog
			// was answered with OK just before.
			all(panel, Label.class).stream().filter(label -> "Change".equals(label.getText())).findFirst().orElseThrow()
					.notifyListeners(SWT.MouseDown, new Event());
			assertEquals("{item: 'a'}", ((t3.utils.export.location.FindQuerySource) unit.getSource()).getFilter());
		} finally {
			close(window);
			server.shutdownNow();
		}
	}

	/**
	 * Collects label texts depth-first through nested composites and skips every other control;
	 * used to read the message of a report dialog.
	 */
	private static String text(final Composite parent) {
		final StringBuilder text = new StringBuilder();
		for (final Control child : parent.getChildren()) {
			text.append(child instanceof Label label ? label.getText() : child instanceof Composite c ? text(c) : "");
		}
		return text.toString();
	}
}
