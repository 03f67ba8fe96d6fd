package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.task.IntelliShellScriptTask;
import app.task.Task;
import app.utils.docsview.LiveCollectionView;
import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.eldanex.mongodb.app.AppController;
import t3.eldanex.mongodb.app.ClientApp;
import t3.utils.attributes.StateTree;
import t3.utils.connman.ConnectionId;
import t3.utils.connman.ConnectionOperation;
import t3.utils.mapping.query.CollectionRef;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.tree.ImportJob;
import t3.utils.tree.node.TreeNode;
import t3.utils.widgets.tabs.DocumentSink;

/**
 * IntelliShell runs code in mongosh against the stand-in and shows its results; its code is
 * formatted, saved as a task and run from the task manager, in the background and in a script tab.
 */
class IntelliShellTest {

	@TempDir
	static Path home;

	private Display display;

	@Test
	void theShellRunsAFindFormatsCodeAndRunsItAsATask() throws Exception {
		System.setProperty("user.home", home.toString());
		final MongoServer server = MongoStandInServer.start(0);
		final InetSocketAddress address = server.getLocalAddress();
		final String uri = "mongodb://" + address.getHostString() + ":" + address.getPort();
		final MongoClient client = MongoClients.create(uri);
		client.getDatabase("shop").getCollection("items").insertMany(List.of(new Document("_id", 1).append("qty", 5), new Document("_id", 2).append("qty", 7)));
		display = Display.getDefault();
		final AppWindow window = ClientApp.start(display);
		final AppController controller = window.getController();
		try {
			controller.executeOnSession(ConnectionId.fromUri(uri), window.getEventListener(), null, ConnectionOperation.CONNECT);
			waitFor(() -> !controller.getServerNodes().isEmpty());
			final ImportJob shop = controller.getServerNodes().get(0).findDatabase("shop");
			shop.getChildren().forEach(TreeNode::load);
			waitFor(() -> shop.findCollection("items") != null);

			// Open Shell on a collection: a find of it, which Query Assist shows page by page
			window.openShell(shop.findCollection("items"), "shellMenu");
			final IntelliShellTab tab = (IntelliShellTab) window.getTabFolder().getSelection().getControl();
			assertEquals("db.getCollection(\"items\").find({})", tab.getEditor().getText());
			tab.run(null);
			waitFor(() -> tab.getResults().getItemCount() == 1 && documents(tab.getResults().getItem(0)) == 2);
			assertEquals("Query Assist: items", tab.getResults().getItem(0).getText());

			// other code: the raw output, then the documents read from it
			tab.getEditor().setText("print('heavy')\ndb.items.find({qty: {$gt: 6}}).toArray()");
			tab.run(null);
			waitFor(() -> tab.getResults().getItemCount() == 2 && documents(tab.getResults().getItem(1)) == 1);
			assertTrue(((StyledText) tab.getResults().getItem(0).getControl()).getText().startsWith("heavy\n"));

			// formatting keeps the caret at its place, also after a shell helper
			tab.getEditor().setText("use shop\nif(true){var n={a:1}\nprintjson(n)}");
			tab.getEditor().getTextViewer().getTextWidget().setCaretOffset(tab.getEditor().getText().indexOf("n="));
			tab.format();
			assertEquals("use shop\nif (true) {\n  var n = { a: 1 }\n  printjson(n)\n}", tab.getEditor().getText());
			assertEquals(tab.getEditor().getText().indexOf("n ="), tab.getEditor().getTextViewer().getTextWidget().getCaretOffset());

			// saved as a task, which the task manager runs
			display.timerExec(100, () -> answer("Save as Task", "OK", shell -> ((Text) find(shell, Text.class)).setText("Heavy items")));
			tab.saveAsTask();
			final Task task = TaskManagerDialog.getTasks().get(0);
			assertEquals("Heavy items", task.getName());
			final Task saved = (Task) StateTree.fromRecord(StateTree.toRecord(task.toSerialForm())).createHolder(null);
			assertEquals(task.describe(), saved.describe());
			window.openTaskManager();
			final Shell manager = Arrays.stream(display.getShells()).filter(s -> "Task Manager".equals(s.getText())).findFirst().orElseThrow();
			final Table table = (Table) find(manager, Table.class);
			table.select(0);
			table.notifyListeners(SWT.Selection, new Event());
			display.timerExec(100, () -> answer("Run Task", "OK", shell -> { }));
			press(manager, "Run");
			waitFor(() -> description(manager).contains("Last run: Succeeded"));
			assertTrue(description(manager).contains("{\n  a: 1\n}"), description(manager));

			// the script changed in its panel is kept; run in a script tab it shows its results there
			((StyledText) find(manager, StyledText.class)).setText("db.items.find({qty: {$in: []}}).toArray()");
			press(manager, "Save Script");
			assertEquals("db.items.find({qty: {$in: []}}).toArray()",
					((IntelliShellScriptTask) task).getScriptJob().getUnits().get(0).getScript());
			display.timerExec(100, () -> answer("Run Task", "OK", shell -> { }));
			press(manager, "Run in Script Tab");
			final IntelliShellTab scriptTab = (IntelliShellTab) window.getTabFolder().getSelection().getControl();
			waitFor(() -> description(manager).contains("Last run: Succeeded") && scriptTab.getResults().getItemCount() > 0);
			assertEquals("[]\n", ((StyledText) scriptTab.getResults().getItem(0).getControl()).getText());
			assertTrue(scriptTab.isEnabled());

			// Query Code opens its query in IntelliShell, on the query's database
			final CollectionRef query = CollectionRef.create(controller.getServerNodes().get(0).getConnection(), "shop", "items");
			window.openInIntelliShell(null, new DocumentSink(window.getTabFolder(), SWT.CLOSE), query.filter(new Document("qty", 5)));
			final IntelliShellTab queryTab = (IntelliShellTab) window.getTabFolder().getSelection().getControl();
			assertEquals("db.getCollection(\"items\").find(\n    {qty: 5}\n);\n", queryTab.getEditor().getText());

			// a shell that can't be run is reported
			ResultSourceRegistry.getInstance().getPreferences().setProperty("mongoShellPath", home.resolve("none").toString());
			final Throwable[] failure = new Throwable[1];
			display.timerExec(100, () -> answer("IntelliShell", "OK", shell -> { }));
			queryTab.run((output, error) -> failure[0] = error);
			waitFor(() -> failure[0] != null);
			assertTrue(failure[0] instanceof java.io.IOException);
		} finally {
			controller.dispose();
			window.close();
			display.dispose();
			client.close();
			server.shutdownNow();
		}
	}

	private static int documents(final CTabItem item) {
		return ((LiveCollectionView) item.getControl()).getCurrentPage().getDocuments().size();
	}

	private static String description(final Shell manager) {
		return ((Text) find(manager, Text.class)).getText();
	}

	void answer(final String title, final String press, final java.util.function.Consumer<Shell> fill) {
		for (final Shell shell : display.getShells()) {
			if (title.equals(shell.getText()) && shell.isVisible()) {
				fill.accept(shell);
				press(shell, press);
				return;
			}
		}
		display.timerExec(50, () -> answer(title, press, fill));
	}

	/** The first control of the type in the composite's tree. */
	static Control find(final Composite parent, final Class<?> type) {
		for (final Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				return child;
			}
			final Control found = child instanceof Composite c ? find(c, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void press(final Composite parent, final String label) {
		for (final Control child : parent.getChildren()) {
			if (child instanceof Button b && label.equals(b.getText().replace("&", ""))) {
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
			if (child instanceof Composite c) {
				press(c, label);
			}
		}
	}

	void waitFor(final BooleanSupplier condition) {
		final long end = System.currentTimeMillis() + 20_000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}
}
