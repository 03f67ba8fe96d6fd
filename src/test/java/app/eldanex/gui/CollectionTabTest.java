package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.utils.docsview.ViewMode;
import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.eldanex.mongodb.app.AppController;
import t3.eldanex.mongodb.app.ClientApp;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.StateTree;
import t3.utils.connman.ConnectionId;
import t3.utils.connman.ConnectionOperation;
import t3.utils.gui.ClosableTab;
import t3.utils.tree.ExportRequest;
import t3.utils.tree.ImportJob;
import t3.utils.tree.node.TreeNode;
import t3.utils.widgets.tabs.DocumentSink;

/** Collection and statistics tabs opened from the tree work on the server's data and come back with the session. */
class CollectionTabTest {

	@TempDir
	static Path home;

	private Display display;

	private MongoServer server;
	private MongoClient client;
	private AppWindow window;
	private AppController controller;
	private ImportJob shop;

	@BeforeEach
	void openWindow() {
		System.setProperty("user.home", home.toString());
		server = MongoStandInServer.start(0);
		final InetSocketAddress address = server.getLocalAddress();
		final String uri = "mongodb://" + address.getHostString() + ":" + address.getPort();
		client = MongoClients.create(uri);
		final List<Document> documents = new ArrayList<>();
		for (int i = 0; i < 120; i++) {
			documents.add(new Document("_id", i).append("price", i * 1.5));
		}
		client.getDatabase("shop").getCollection("items").insertMany(documents);
		display = Display.getDefault();
		window = ClientApp.start(display);
		controller = window.getController();
		controller.executeOnSession(ConnectionId.fromUri(uri), window.getEventListener(), null, ConnectionOperation.CONNECT);
		waitFor(() -> !controller.getServerNodes().isEmpty());
		shop = controller.getServerNodes().get(0).findDatabase("shop");
		shop.getChildren().forEach(TreeNode::load);
	}

	@AfterEach
	void closeWindow() {
		controller.dispose();
		window.getShell().dispose();
		display.dispose();
		client.close();
		server.shutdownNow();
	}

	@Test
	void collectionTabQueriesPagesAsksOnCloseAndIsRestored() {
		window.showCollection(shop.findCollection("items"));
		final CollectionTab tab = (CollectionTab) window.getTabFolder().getItem(0).getControl();
		// auto-run shows the first page
		waitFor(() -> "Documents 1 to 50".equals(tab.getStatus()));

		final StateMap query = new StateMap();
		query.put("query.filter", "{price: {$gt: 100}}");
		query.put("query.sort", "{_id: -1}");
		query.put("query.unsaved", true);
		tab.restoreQueryState(query);
		tab.runQuery();
		waitFor(() -> tab.resultPanel.getCurrentPage().getDocuments().size() == 50
				&& tab.resultPanel.getCurrentPage().getDocuments().get(0).getIdValue().equals(119));
		tab.resultPanel.showNextPage();
		waitFor(() -> "Documents 51 to 53 of 53".equals(tab.getStatus()));
		tab.resultPanel.setViewMode(ViewMode.TABLE);
		assertEquals(2, find(tab.resultPanel, Tree.class).getColumnCount());
		tab.resultPanel.setViewMode(ViewMode.JSON);
		assertTrue(tab.resultPanel.getJsonView().getTextView().getText().startsWith("{\n    \"_id\" : 69,"));

		// the changed query is asked about: Cancel keeps the tab, Discard lets it close
		assertTrue(tab.hasUnsavedQuery());
		answer("Save Changes ?", "Cancel");
		assertFalse(tab.canClose(false));
		answer("Save Changes ?", "&Discard");
		assertTrue(tab.canClose(false));

		// the session keeps the query and the view; the restored tab runs it on its connection
		final CollectionTab restored = (CollectionTab) restore(tab.getState());
		assertEquals("db.getCollection(\"items\").find({price: {$gt: 100}}).sort({_id: -1})", restored.getQueryText(restored.getQuery()));
		assertEquals(ViewMode.JSON, restored.resultPanel.getSelectedViewMode());
		waitFor(() -> "Documents 1 to 50".equals(restored.getStatus()));
		assertTrue(restored.hasUnsavedQuery());

		// both tabs follow a rename of their collection
		display.timerExec(50, () -> fill("Rename Collection", "OK", shell -> find(shell, Text.class).setText("goods")));
		controller.handleExportRequest(shop.findCollection("items"));
		waitFor(() -> "goods".equals(tab.getTabItem().getText()) && "goods".equals(restored.getCollectionName()));
		waitFor(() -> "Documents 1 to 50".equals(restored.getStatus()));
	}

	@Test
	void queryEditorCopiesPastesUndoesSavesAndExplainsTheQuery() throws Exception {
		window.showCollection(shop.findCollection("items"));
		final CollectionTab tab = (CollectionTab) window.getTabFolder().getItem(0).getControl();
		waitFor(() -> tab.getStatus() != null);
		final StyledText filter = find(tab, StyledText.class);
		filter.setText("{price: 3}");
		menu(filter, "Copy whole query");
		assertEquals("db.getCollection(\"items\").find({price: 3})", clipboard());
		filter.setText("{}");
		menu(filter, "Paste whole query");
		assertEquals("{price: 3}", filter.getText());
		menu(filter, "Undo");
		assertEquals("{}", filter.getText());
		menu(filter, "Redo");
		assertEquals("{price: 3}", filter.getText());

		display.timerExec(50, () -> fill("Save Query As", "OK", shell -> find(shell, Text.class).setText("cheap")));
		tab.saveQueryAs();
		assertEquals("db.getCollection(\"items\").find({price: 3})\n", Files.readString(home.resolve(".mongodb-client/queries/cheap.js")));
		assertFalse(tab.hasUnsavedQuery());

		tab.explain();
		final StyledText explain = (StyledText) find(tab, org.eclipse.swt.custom.CTabFolder.class).getItem(1).getControl();
		waitFor(() -> explain.getText().contains("\"winningPlan\""));
	}

	@Test
	void statisticsTabsShowTheServersAnswersSelectTheirObjectAndAreRestored() {
		window.showStatistics(shop.findCollection("items"));
		window.showStatistics(shop);
		final ExportRequest items = shop.findCollection("items");
		items.load();
		window.showStatistics(items.getChildren().get(0));
		window.showStatistics(controller.getServerNodes().get(0));
		waitFor(() -> value(0, "totalIndexSize") != null && value(1, "indexSize") != null && value(2, "name") != null
				&& value(3, "version") != null);
		// sizes are shown as byte sizes; the stand-in answers each index's size
		assertEquals("1.6 KB (1680)", value(0, "totalIndexSize"));
		assertEquals("1680", value(1, "indexSize"));
		assertEquals("_id_", value(2, "name"));

		// selecting a statistics tab selects its object in the tree
		final Event selected = new Event();
		selected.item = window.getTabFolder().getItem(0);
		window.getTabFolder().notifyListeners(SWT.Selection, selected);
		assertEquals(items, window.getSelectedNode());

		for (int i = 0; i < 4; i++) {
			final Control restored = restore(((ClosableTab) window.getTabFolder().getItem(i).getControl()).getState());
			final int index = window.getTabFolder().getItemCount() - 1;
			waitFor(() -> !rows(index).isEmpty());
			assertEquals(rows(i), rows(index), restored.getClass().getSimpleName());
		}
	}

	/** Rebuilds a tab from its state, as the next session does, into a new tab item. */
	private Control restore(final AttributeSource state) {
		final AttributeSource saved = StateTree.fromRecord(StateTree.toRecord(state));
		final DocumentSink sink = new DocumentSink(window.getTabFolder(), SWT.CLOSE);
		window.getContext().put("tabItem", sink);
		final Control tab = (Control) saved.createHolder(window.getContext());
		window.showTab(sink, tab);
		return tab;
	}

	/** The keys and values the rows of the tab's tree show, expanded. */
	private List<String> rows(final int tab) {
		final List<String> rows = new ArrayList<>();
		final Tree tree = find((Composite) window.getTabFolder().getItem(tab).getControl(), Tree.class);
		for (final TreeItem document : tree.getItems()) {
			for (final TreeItem field : document.getItems()) {
				rows.add(field.getText(0) + "=" + field.getText(1));
			}
		}
		return rows;
	}

	private String value(final int tab, final String key) {
		return rows(tab).stream().filter(row -> row.startsWith(key + "=")).map(row -> row.substring(key.length() + 1)).findFirst().orElse(null);
	}

	private void menu(final Control control, final String text) {
		Arrays.stream(control.getMenu().getItems()).filter(item -> item.getText().startsWith(text)).findFirst().orElseThrow()
				.notifyListeners(SWT.Selection, new Event());
	}

	private String clipboard() {
		final Clipboard clipboard = new Clipboard(display);
		try {
			return (String) clipboard.getContents(TextTransfer.getInstance());
		} finally {
			clipboard.dispose();
		}
	}

	/** Fills the dialog with the title once it is open and presses the button. */
	private void fill(final String title, final String press, final Consumer<Shell> filler) {
		for (final Shell shell : display.getShells()) {
			if (title.equals(shell.getText()) && shell.isVisible()) {
				filler.accept(shell);
				button(shell, press).notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		display.timerExec(50, () -> fill(title, press, filler));
	}

	/** Presses the button of the dialog with the title once it is open. */
	private void answer(final String title, final String press) {
		display.timerExec(50, () -> fill(title, press, shell -> { }));
	}

	private static <T extends Control> T find(final Composite parent, final Class<T> type) {
		for (final Control child : parent.getChildren()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Composite c && find(c, type) != null)
				return find(c, type);
		}
		return null;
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
		final long end = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}
}
