package app.eldanex.gui;

import static app.eldanex.gui.GuiTestSupport.answer;
import static app.eldanex.gui.GuiTestSupport.close;
import static app.eldanex.gui.GuiTestSupport.connect;
import static app.eldanex.gui.GuiTestSupport.find;
import static app.eldanex.gui.GuiTestSupport.loaded;
import static app.eldanex.gui.GuiTestSupport.press;
import static app.eldanex.gui.GuiTestSupport.shell;
import static app.eldanex.gui.GuiTestSupport.uri;
import static app.eldanex.gui.GuiTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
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
import t3.utils.mapping.query.CollectionRef;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.tree.ImportJob;
import t3.utils.widgets.tabs.DocumentSink;

/**
 * IntelliShell runs code in mongosh against the stand-in and shows its results; its code is
 * formatted, saved as a task and run from the task manager, in the background and in a script tab.
 */
class IntelliShellTest {

	/**
	 * Two statements with no separator between them, which the shell rejects with "SyntaxError:
	 * Missing semicolon."
	 */
	private static final String WRONG = "db.items.find({qty: 5})db.items.countDocuments()";

	@TempDir
	static Path home;

	@Test
	void theShellRunsAFindFormatsCodeAndRunsItAsATask() throws Exception {
		// Sets user.home for the rest of the JVM, so whatever is resolved against it during this
		// test lands in the temporary folder.
		System.setProperty("user.home", home.toString());
		final MongoServer server = MongoStandInServer.start(0);
		final String uri = uri(server);
		final MongoClient client = MongoClients.create(uri);
		// With qty 5 and 7, "$gt: 6" matches one document and "qty: 5" matches one.
		client.getDatabase("shop").getCollection("items").insertMany(List.of(new Document("_id", 1).append("qty", 5), new Document("_id", 2).append("qty", 7)));
		final AppWindow window = ClientApp.start(Display.getDefault());
		final AppController controller = window.getController();
		try {
			final ImportJob shop = loaded(connect(window, uri).findDatabase("shop"));
			waitFor(20, () -> shop.findCollection("items") != null);

			// Open Shell on a collection: a find of it, which Query Assist shows page by page
			window.openShell(shop.findCollection("items"), "shellMenu");
			final IntelliShellTab tab = (IntelliShellTab) window.getTabFolder().getSelection().getControl();
			assertEquals("db.getCollection(\"items\").find({})", tab.getEditor().getText());
			tab.run(null);
			// One result tab holding both documents.
			waitFor(20, () -> tab.getResults().getItemCount() == 1 && documents(tab.getResults().getItem(0)) == 2);
			assertEquals("Query Assist: items", tab.getResults().getItem(0).getText());

			// other code: the raw output, then the documents read from it
			tab.getEditor().setText("print('heavy')\ndb.items.find({qty: {$gt: 6}}).toArray()");
			// Two result tabs: the raw output, which starts with the printed line, and the one
			// document with qty 7.
			tab.run(null);
			waitFor(20, () -> tab.getResults().getItemCount() == 2 && documents(tab.getResults().getItem(1)) == 1);
			assertTrue(((StyledText) tab.getResults().getItem(0).getControl()).getText().startsWith("heavy\n"));

			// an error the shell reports is shown as its raw output only
			tab.getEditor().setText(WRONG);
			tab.run(null);
			// Each run replaces the earlier results, so only the raw output tab is left.
			waitFor(20, () -> ((StyledText) tab.getResults().getItem(0).getControl()).getText().contains("SyntaxError"));
			assertEquals(1, tab.getResults().getItemCount());
			// so is code that ends inside an unfinished statement, which the shell only prompts to go on with
			tab.getEditor().setText("db.items.find(");
			final Throwable[] unfinished = new Throwable[1];
			// The error reaches the callback given to run.
			tab.run((output, error) -> unfinished[0] = error);
			waitFor(20, () -> unfinished[0] != null);
			assertEquals("The code ends inside an unfinished statement.", ((StyledText) tab.getResults().getItem(0).getControl()).getText());

			// formatting keeps the caret at its place, also after a shell helper
			tab.getEditor().setText("use shop\nif(true){var n={a:1}\nprintjson(n)}");
			// The caret sits at "n=" inside the block, after the "use" helper line.
			tab.getEditor().getTextViewer().getTextWidget().setCaretOffset(tab.getEditor().getText().indexOf("n="));
			tab.format();
			assertEquals("use shop\nif (true) {\n  var n = { a: 1 }\n  printjson(n)\n}", tab.getEditor().getText());
			// After formatting, the caret is still at the same token, now written "n =".
			assertEquals(tab.getEditor().getText().indexOf("n ="), tab.getEditor().getTextViewer().getTextWidget().getCaretOffset());

			// saved as a task, which the task manager runs
			answer(100, "Save as Task", "OK", shell -> find(shell, Text.class).setText("Heavy items"));
			tab.saveAsTask();
			final Task task = TaskManagerDialog.getTasks().get(0);
			assertEquals("Heavy items", task.getName());
			// The task survives a write to a record and back with the same description.
			final Task saved = (Task) StateTree.fromRecord(StateTree.toRecord(task.toSerialForm())).createHolder(null);
			assertEquals(task.describe(), saved.describe());
			window.openTaskManager();
			final Shell manager = shell("Task Manager");
			final Table table = find(manager, Table.class);
			// select fires no event, so the dialog is notified by hand.
			table.select(0);
			table.notifyListeners(SWT.Selection, new Event());
			answer(100, "Run Task", "OK", shell -> { });
			press(manager, "Run");
			waitFor(20, () -> description(manager).contains("Last run: Succeeded"));
			// The printjson output shows up in the task's description in the shell's multi-line
			// form.
			assertTrue(description(manager).contains("{\n  a: 1\n}"), description(manager));

			// the script changed in its panel is kept; run in a script tab it shows its results there
			find(manager, StyledText.class).setText("db.items.find({qty: {$in: []}}).toArray()");
			press(manager, "Save Script");
			assertEquals("db.items.find({qty: {$in: []}}).toArray()",
					((IntelliShellScriptTask) task).getScriptJob().getUnits().get(0).getScript());
			answer(100, "Run Task", "OK", shell -> { });
			press(manager, "Run in Script Tab");
			// Running in a script tab selects that tab.
			final IntelliShellTab scriptTab = (IntelliShellTab) window.getTabFolder().getSelection().getControl();
			waitFor(20, () -> description(manager).contains("Last run: Succeeded") && scriptTab.getResults().getItemCount() > 0);
			assertEquals("[]\n", ((StyledText) scriptTab.getResults().getItem(0).getControl()).getText());
			assertTrue(scriptTab.isEnabled());

			// a script the shell reports an error of fails, in the background and in a script tab
			find(manager, StyledText.class).setText(WRONG);
			press(manager, "Save Script");
			answer(100, "Run Task", "OK", shell -> { });
			press(manager, "Run");
			waitFor(20, () -> description(manager).contains("Last run: Failed"));
			assertTrue(description(manager).contains("SyntaxError: Missing semicolon."), description(manager));
			final Throwable[] failed = new Throwable[1];
			((IntelliShellScriptTask) task).executeWith((done, output, error) -> failed[0] = error, true);
			waitFor(20, () -> failed[0] != null);

			// Query Code opens its query in IntelliShell, on the query's database
			final CollectionRef query = CollectionRef.create(controller.getServerNodes().get(0).getConnection(), "shop", "items");
			window.openInIntelliShell(null, new DocumentSink(window.getTabFolder(), SWT.CLOSE), query.filter(new Document("qty", 5)));
			final IntelliShellTab queryTab = (IntelliShellTab) window.getTabFolder().getSelection().getControl();
			// The generated code puts the filter on its own line and ends with a semicolon.
			assertEquals("db.getCollection(\"items\").find(\n    {qty: 5}\n);\n", queryTab.getEditor().getText());

			// a shell that can't be run is reported
			ResultSourceRegistry.getInstance().getPreferences().setProperty("mongoShellPath", home.resolve("none").toString());
			final Throwable[] failure = new Throwable[1];
			answer(100, "IntelliShell", "OK", shell -> { });
			queryTab.run((output, error) -> failure[0] = error);
			waitFor(20, () -> failure[0] != null);
			assertTrue(failure[0] instanceof java.io.IOException);
		} finally {
			close(window);
			client.close();
			server.shutdownNow();
		}
	}

	private static int documents(final CTabItem item) {
		// Only result tabs that show documents are LiveCollectionView; others fail the cast.
		return ((LiveCollectionView) item.getControl()).getCurrentPage().getDocuments().size();
	}

	private static String description(final Shell manager) {
		// The first text field in the manager.
		return find(manager, Text.class).getText();
	}
}
