package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.bson.Document;
import org.bson.RawBsonDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.eldanex.mongodb.app.AppController;
import t3.eldanex.mongodb.app.ClientApp;
import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionId;
import t3.utils.connman.ConnectionOperation;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.tooling.ToolLocator;

/**
 * From the main window: the export wizard writes a collection as CSV, and a mongodump folder is restored from its import tab
 * by the mongorestore stand-in with the page's options.
 */
class ImportExportWindowTest {

	private Display display;

	@Test
	void importTabRestoresTheDumpFolderWithTheSupportedOptions() throws Exception {
		final MongoServer server = MongoStandInServer.start(0);
		final InetSocketAddress address = server.getLocalAddress();
		final Path dump = Files.createTempDirectory("dump");
		Files.createDirectories(dump.resolve("shop"));
		final List<Document> documents = List.of(new Document("_id", 1).append("item", "a"), new Document("_id", 2).append("item", "b"));
		final ByteBuffer bson = ByteBuffer.allocate(4096);
		documents.forEach(document -> bson.put(new RawBsonDocument(document, new org.bson.codecs.DocumentCodec()).getByteBuffer().asNIO()));
		Files.write(dump.resolve("shop/orders.bson"), java.util.Arrays.copyOf(bson.array(), bson.position()));
		Files.writeString(dump.resolve("shop/orders.metadata.json"), new Document("options", new Document())
				.append("indexes", List.of(new Document("key", new Document("item", 1)).append("name", "item_1").append("v", 2))).toJson());
		ResultSourceRegistry.getInstance().getPreferences().setProperty(ToolLocator.TOOLS_FOLDER, Path.of("stubs/standin/mongotools").toAbsolutePath().toString());
		display = Display.getDefault();
		final AppWindow window = ClientApp.start(display);
		final AppController controller = window.getController();
		try {
			final ConnectionId profile = ConnectionId.fromUri("mongodb://" + address.getHostString() + ":" + address.getPort());
			t3.utils.connman.ConnectionManager.getInstance().getConnectionStore().save(profile);
			controller.executeOnSession(profile, window.getEventListener(), null, ConnectionOperation.CONNECT);
			waitFor(() -> !controller.getServerNodes().isEmpty());
			final Connection2 connection = controller.getServerNodes().get(0).getConnection();
			connection.getDatabase("shop").getCollection("orders").insertOne(new Document("_id", 9));
			window.openBsonImport(connection, dump.toString());
			final Composite page = (Composite) window.getTabs().get(window.getTabs().size() - 1);
			assertFalse(button(page, "Replay oplog for point-in-time restore").isEnabled());
			final Button drop = button(page, "Drop collection before import");
			drop.setSelection(true);
			drop.notifyListeners(SWT.Selection, new Event());
			final AtomicReference<String> report = new AtomicReference<>();
			display.timerExec(50, () -> answer("Run Task", shell -> { }));
			display.timerExec(100, () -> answer("Import mongodump folder", shell -> report.set(text(shell))));
			window.runImport(connection);
			waitFor(() -> report.get() != null);
			assertTrue(report.get().contains("2 document(s) restored successfully. 0 document(s) failed to restore."), report.get());
			assertEquals(documents, connection.getDatabase("shop").getCollection("orders").find().into(new ArrayList<>()));
			assertTrue(connection.getDatabase("shop").getCollection("orders").listIndexes().into(new ArrayList<>()).stream()
					.anyMatch(index -> "item_1".equals(index.getString("name"))));

			// saved as a task of the task manager, read back, the import runs again through the task runner
			connection.getDatabase("shop").getCollection("orders").drop();
			button(page, "Save as Task").notifyListeners(SWT.Selection, new Event());
			final List<app.task.Task> tasks = TaskManagerDialog.getTasks();
			final app.task.Task saved = (app.task.Task) t3.utils.attributes.StateTree
					.fromRecord(t3.utils.attributes.StateTree.toRecord(tasks.get(tasks.size() - 1).toSerialForm())).createHolder(null);
			final AtomicReference<Throwable> ended = new AtomicReference<>();
			report.set(null);
			display.timerExec(100, () -> answer("Import mongodump folder", shell -> report.set(text(shell))));
			TaskRunner.getInstance().run((task, output, error) -> ended.set(error == null ? new Exception("ok") : error), saved);
			waitFor(() -> report.get() != null && ended.get() != null);
			assertEquals("ok", ended.get().getMessage());
			assertEquals(documents, connection.getDatabase("shop").getCollection("orders").find().into(new ArrayList<>()));
		} finally {
			controller.dispose();
			window.close();
			display.dispose();
			server.shutdownNow();
		}
	}

	@Test
	void exportWizardWritesTheCollectionAsCsv() throws Exception {
		final MongoServer server = MongoStandInServer.start(0);
		final InetSocketAddress address = server.getLocalAddress();
		display = Display.getDefault();
		final AppWindow window = ClientApp.start(display);
		final AppController controller = window.getController();
		final Path file = Path.of(System.getProperty("user.home"), "orders.csv");
		Files.deleteIfExists(file);
		final String uri = "mongodb://" + address.getHostString() + ":" + address.getPort();
		try (com.mongodb.client.MongoClient client = com.mongodb.client.MongoClients.create(uri)) {
			client.getDatabase("shop").getCollection("orders")
					.insertMany(List.of(new Document("_id", 1).append("item", "a"), new Document("_id", 2).append("item", "b,c")));
		}
		try {
			controller.executeOnSession(ConnectionId.fromUri(uri), window.getEventListener(), null, ConnectionOperation.CONNECT);
			waitFor(() -> !controller.getServerNodes().isEmpty());
			final t3.utils.tree.ImportJob shop = controller.getServerNodes().get(0).findDatabase("shop");
			shop.getChildren().forEach(t3.utils.tree.node.TreeNode::load);
			display.timerExec(50, () -> answer("Export", "&Next >", shell -> { }));
			display.timerExec(300, () -> answer("Export", "CSV", shell -> { }));
			display.timerExec(600, () -> answer("Export", "&Finish", shell -> { }));
			window.exportDocuments(shop.findCollection("orders"));
			waitFor(() -> Files.exists(file) && file.toFile().length() > 0 && controller.getDataTransfer().getJobs().getJobs().stream()
					.allMatch(job -> ((t3.utils.jobs.CodeResult) job).isFinished()));
			assertEquals(List.of("_id,item", "1,a", "2,\"b,c\""), Files.readAllLines(file));
		} finally {
			controller.dispose();
			window.close();
			display.dispose();
			server.shutdownNow();
		}
	}

	/** Once the dialog of the title is open, reads it and presses OK. */
	private void answer(final String title, final java.util.function.Consumer<Shell> read) {
		answer(title, "OK", read);
	}

	/** Once the dialog of the title is open, reads it and presses the button. */
	private void answer(final String title, final String press, final java.util.function.Consumer<Shell> read) {
		for (final Shell shell : display.getShells()) {
			if (title.equals(shell.getText()) && shell.isVisible() && button(shell, press) != null && button(shell, press).isVisible()) {
				read.accept(shell);
				final Button button = button(shell, press);
				button.setSelection(true);
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		display.timerExec(50, () -> answer(title, press, read));
	}

	private static String text(final Composite parent) {
		final StringBuilder text = new StringBuilder();
		for (final Control child : parent.getChildren()) {
			text.append(child instanceof Label label ? label.getText() : child instanceof Composite c ? text(c) : "");
		}
		return text.toString();
	}

	private static Button button(final Composite parent, final String label) {
		for (final Control child : parent.getChildren()) {
			if (child instanceof Button b && label.equals(b.getText()))
				return b;
			if (child instanceof Composite c && button(c, label) != null)
				return button(c, label);
		}
		return null;
	}

	private void waitFor(final BooleanSupplier condition) {
		final long end = System.currentTimeMillis() + 30_000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}
}
