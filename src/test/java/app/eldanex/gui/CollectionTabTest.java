package app.eldanex.gui;

import static app.eldanex.gui.GuiTestSupport.answer;
import static app.eldanex.gui.GuiTestSupport.clipboard;
import static app.eldanex.gui.GuiTestSupport.connect;
import static app.eldanex.gui.GuiTestSupport.find;
import static app.eldanex.gui.GuiTestSupport.loaded;
import static app.eldanex.gui.GuiTestSupport.shell;
import static app.eldanex.gui.GuiTestSupport.uri;
import static app.eldanex.gui.GuiTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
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

import com.mongodb.DBRef;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.utils.docsview.ViewMode;
import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.eldanex.mongodb.app.AppController;
import t3.eldanex.mongodb.app.ClientApp;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.StateTree;
import t3.utils.gui.ClosableTab;
import t3.utils.mapping.query.CollectionRef;
import t3.utils.tree.ExportRequest;
import t3.utils.tree.ImportJob;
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
		// Set for each test before the window starts, so saved queries and state go under the
		// temporary home, where the save test reads its file.
		System.setProperty("user.home", home.toString());
		server = MongoStandInServer.start(0);
		final String uri = uri(server);
		client = MongoClients.create(uri);
		final List<Document> documents = new ArrayList<>();
		for (int i = 0; i < 120; i++) {
			// Prices run 0, 1.5, 3 and so on up to 178.5. Those above 100 belong to ids 67 to 119,
			// which makes 53 documents.
			documents.add(new Document("_id", i).append("price", i * 1.5));
		}
		client.getDatabase("shop").getCollection("items").insertMany(documents);
		display = Display.getDefault();
		window = ClientApp.start(display);
		controller = window.getController();
		shop = loaded(connect(window, uri).findDatabase("shop"));
	}

	@AfterEach
	void closeWindow() {
		// Teardown runs the controller, shell and display first, then the client and the server.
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
		// Restoring a state map sets the filter, the sort and the unsaved flag in one step,
		// without typing into the editor.
		tab.restoreQueryState(query);
		tab.runQuery();
		// Sorted by _id descending, the first page holds ids 119 down to 70, 50 of the 53 matches.
		// The next page holds the remaining three, numbered 51 to 53.
		waitFor(() -> tab.resultPanel.getCurrentPage().getDocuments().size() == 50
				&& tab.resultPanel.getCurrentPage().getDocuments().get(0).getIdValue().equals(119));
		tab.resultPanel.showNextPage();
		waitFor(() -> "Documents 51 to 53 of 53".equals(tab.getStatus()));
		tab.resultPanel.setViewMode(ViewMode.TABLE);
		// The items have two fields, _id and price, and the table view is expected to show two
		// columns.
		assertEquals(2, find(tab.resultPanel, Tree.class).getColumnCount());
		tab.resultPanel.setViewMode(ViewMode.JSON);
		// The JSON view shows the current second page, whose first document is id 69 (119 − 50).
		assertTrue(tab.resultPanel.getJsonView().getTextView().getText().startsWith("{\n    \"_id\" : 69,"));

		// the changed query is asked about: Cancel keeps the tab, Discard lets it close
		assertTrue(tab.hasUnsavedQuery());
		// The reply to the Save Changes question is arranged before the call that raises it.
		// Cancel keeps the tab, so canClose returns false, and Discard lets it close.
		answer("Save Changes ?", "Cancel");
		assertFalse(tab.canClose(false));
		answer("Save Changes ?", "&Discard");
		assertTrue(tab.canClose(false));

		// the session keeps the query and the view; the restored tab runs it on its connection
		final CollectionTab restored = (CollectionTab) restore(tab.getState());
		// The restored tab has been through a state record round trip and must rebuild the same
		// query text.
		assertEquals("db.getCollection(\"items\").find({price: {$gt: 100}}).sort({_id: -1})", restored.getQueryText(restored.getQuery()));
		assertEquals(ViewMode.JSON, restored.resultPanel.getSelectedViewMode());
		waitFor(() -> "Documents 1 to 50".equals(restored.getStatus()));
		assertTrue(restored.hasUnsavedQuery());

		// both tabs follow a rename of their collection
		answer(50, "Rename Collection", "OK", shell -> find(shell, Text.class).setText("goods"));
		// This call brings up the Rename Collection dialog, which is answered with goods, and then
		// the original and the restored tab must both show the new name.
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
		// The filter editor is the first styled text found in the tab, and its context menu is
		// driven by item text.
		filter.setText("{price: 3}");
		menu(filter, "Copy whole query");
		// Copy wraps the filter in the full shell query for the items collection.
		assertEquals("db.getCollection(\"items\").find({price: 3})", clipboard());
		filter.setText("{}");
		menu(filter, "Paste whole query");
		assertEquals("{price: 3}", filter.getText());
		menu(filter, "Undo");
		assertEquals("{}", filter.getText());
		menu(filter, "Redo");
		assertEquals("{price: 3}", filter.getText());

		answer(50, "Save Query As", "OK", shell -> find(shell, Text.class).setText("cheap"));
		tab.saveQueryAs();
		// Saving writes the whole query with a trailing newline to queries/cheap.js under the
		// temporary home, and clears the unsaved mark.
		assertEquals("db.getCollection(\"items\").find({price: 3})\n", Files.readString(home.resolve(".mongodb-client/queries/cheap.js")));
		assertFalse(tab.hasUnsavedQuery());

		tab.explain();
		// The explain output appears in the second sub-tab of the tab's own tab folder.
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
		// The values arrive asynchronously, so all four tabs are awaited before any is checked. In
		// order they show the collection, the database, the collection's first child (whose name
		// is the _id_ index) and the server.
		waitFor(() -> value(0, "totalIndexSize") != null && value(1, "indexSize") != null && value(2, "name") != null
				&& value(3, "version") != null);
		// sizes are shown as byte sizes; the stand-in answers each index's size
		assertEquals("1.6 KB (1680)", value(0, "totalIndexSize"));
		assertEquals("1680", value(1, "indexSize"));
		assertEquals("_id_", value(2, "name"));

		// selecting a statistics tab selects its object in the tree
		final Event selected = new Event();
		// A made-up selection event whose item is the first tab stands in for a user's click.
		selected.item = window.getTabFolder().getItem(0);
		window.getTabFolder().notifyListeners(SWT.Selection, selected);
		assertEquals(items, window.getSelectedNode());

		for (int i = 0; i < 4; i++) {
			// Each restored tab is added at the end of the folder, so the index is read after the
			// restore, and its rows must equal those of original tab i.
			final Control restored = restore(((ClosableTab) window.getTabFolder().getItem(i).getControl()).getState());
			final int index = window.getTabFolder().getItemCount() - 1;
			waitFor(() -> !rows(index).isEmpty());
			assertEquals(rows(i), rows(index), restored.getClass().getSimpleName());
		}
	}

	@Test
	void exitWithAChangedJsonEditorStaysOpenOnCancelClosingAndClosesOnDiscard() {
		changeFirstItemInEditDocument("{}");

		// The first close asks about the changed JSON editor. Cancel Closing keeps the window
		// open, and Discard Unsaved Changes lets the second close go through.
		answer("JSON", "Cancel Closing");
		window.close();
		assertTrue(window.isOpen());
		answer("JSON", "Discard Unsaved Changes");
		window.close();
		assertFalse(window.isOpen());
	}

	@Test
	void followReferenceOpensTheReferencedDocumentInACollectionTab() {
		client.getDatabase("archive").getCollection("orders").insertOne(new Document("_id", 1).append("item", "pen"));
		// The DBRef points to id 1 in archive.orders, a different database from the tab's.
		client.getDatabase("shop").getCollection("t").insertOne(new Document("_id", 3).append("r", new DBRef("archive", "orders", 1)));
		window.openInCollectionTab(CollectionRef.create(shop.getConnection(), "shop", "t"));
		final CollectionTab tab = (CollectionTab) window.getTabFolder().getItem(0).getControl();
		waitFor(() -> "Documents 1 to 1 of 1".equals(tab.getStatus()));
		tab.resultPanel.setViewMode(ViewMode.TABLE);

		// the context menu opened on the r cell follows the DBRef
		final Tree table = find(tab.resultPanel, Tree.class);
		// Waits until layout has given the r cell, column 1, a width, before its bounds are used.
		waitFor(() -> table.getItem(0).getBounds(1).width > 0);
		final Rectangle cell = table.getItem(0).getBounds(1);
		final Event detect = new Event();
		// MenuDetect takes display coordinates, so a point two pixels inside the cell is converted
		// from table coordinates.
		final Point at = table.toDisplay(cell.x + 2, cell.y + 2);
		detect.x = at.x;
		detect.y = at.y;
		table.notifyListeners(SWT.MenuDetect, detect);
		// Show is sent so the menu is set up for the detected cell before Follow Reference is
		// looked for among its enabled items.
		table.getMenu().notifyListeners(SWT.Show, new Event());
		Arrays.stream(table.getMenu().getItems()).filter(item -> item.getText().equals("Follow Reference") && item.isEnabled()).findFirst()
				.orElseThrow().notifyListeners(SWT.Selection, new Event());
		// The referenced document opens in a new second tab on archive.orders.
		final CollectionTab orders = (CollectionTab) window.getTabFolder().getItem(1).getControl();
		assertEquals("archive.orders", orders.getDatabaseName() + "." + orders.getCollectionName());
		waitFor(() -> "Documents 1 to 1 of 1".equals(orders.getStatus()));
		assertEquals("pen", orders.resultPanel.getCurrentPage().getDocuments().get(0).getField("item").getValue());
	}

	@Test
	void closingTheLastTabWithDiscardClosesItsChangedJsonEditorAndShowsTheStartPage() throws Exception {
		final Shell editor = changeFirstItemInEditDocument("{_id: 0, price: 77.5}");
		final CollectionTab tab = (CollectionTab) window.getTabFolder().getItem(0).getControl();

		// the tab's close button asks, then the tab goes and the start page comes back
		answer("JSON", "Discard Unsaved Changes");
		pressCloseButton(tab.getTabItem());
		// Discard lets the editor shell and the tab be disposed right away. The folder is then
		// hidden, which shows the start page.
		assertTrue(editor.isDisposed() && tab.isDisposed());
		waitFor(() -> !window.getTabFolder().isVisible());

		// the next tab shows its documents
		window.showCollection(shop.findCollection("items"));
		final CollectionTab next = (CollectionTab) window.getTabFolder().getItem(0).getControl();
		waitFor(() -> "Documents 1 to 50".equals(next.getStatus()));
		assertTrue(next.isVisible());
	}

	/** Clicks the close button of the tab item, as the user does. */
	private static void pressCloseButton(final CTabItem item) throws ReflectiveOperationException {
		// CTabItem keeps its close button area in a private field, which is read by reflection so
		// the click lands inside it.
		final Field field = CTabItem.class.getDeclaredField("closeRect");
		field.setAccessible(true);
		final Rectangle close = (Rectangle) field.get(item);
		// A down-and-up pair with button 1 at the centre of that area is what the folder treats as
		// a click on the close button.
		for (final int type : new int[] { SWT.MouseDown, SWT.MouseUp }) {
			final Event event = new Event();
			event.button = 1;
			event.x = close.x + close.width / 2;
			event.y = close.y + close.height / 2;
			item.getParent().notifyListeners(type, event);
		}
	}

	/** Opens shop.items in a collection tab and its first document in Edit Document, whose text it changes. */
	private Shell changeFirstItemInEditDocument(final String text) {
		window.showCollection(shop.findCollection("items"));
		final CollectionTab tab = (CollectionTab) window.getTabFolder().getItem(0).getControl();
		waitFor(() -> "Documents 1 to 50".equals(tab.getStatus()));
		final Tree documents = find(tab.resultPanel, Tree.class);
		documents.setSelection(documents.getItem(0));
		tab.resultPanel.editDocument();
		// The editor opens as its own shell and is found by its title once it appears.
		waitFor(() -> shell("Edit Document - shop.items") != null);
		final Shell editor = shell("Edit Document - shop.items");
		find(editor, StyledText.class).setText(text);
		return editor;
	}

	/** Rebuilds a tab from its state, as the next session does, into a new tab item. */
	private Control restore(final AttributeSource state) {
		// Writing the state to a record and reading it back mimics a saved session, so only what
		// survives that conversion is restored.
		final AttributeSource saved = StateTree.fromRecord(StateTree.toRecord(state));
		final DocumentSink sink = new DocumentSink(window.getTabFolder(), SWT.CLOSE);
		// The new tab item is put into the window context under tabItem before the holder is
		// created from that context.
		window.getContext().put("tabItem", sink);
		final Control tab = (Control) saved.createHolder(window.getContext());
		window.showTab(sink, tab);
		return tab;
	}

	/** The keys and values the rows of the tab's tree show, expanded. */
	private List<String> rows(final int tab) {
		final List<String> rows = new ArrayList<>();
		final Tree tree = find(window.getTabFolder().getItem(tab).getControl(), Tree.class);
		// Only two levels are read: each top-level item is a document and each child a field,
		// giving key=value strings.
		for (final TreeItem document : tree.getItems()) {
			for (final TreeItem field : document.getItems()) {
				rows.add(field.getText(0) + "=" + field.getText(1));
			}
		}
		return rows;
	}

	private String value(final int tab, final String key) {
		// Uses key plus = as the prefix, so a longer key that starts the same way does not match.
		// It returns null while the tab has no such row, which the waitFor conditions rely on.
		return rows(tab).stream().filter(row -> row.startsWith(key + "=")).map(row -> row.substring(key.length() + 1)).findFirst().orElse(null);
	}

	private void menu(final Control control, final String text) {
		// Picks the first context menu item whose text starts with the given text, so labels with
		// extra text after it still match. It fails when none does.
		Arrays.stream(control.getMenu().getItems()).filter(item -> item.getText().startsWith(text)).findFirst().orElseThrow()
				.notifyListeners(SWT.Selection, new Event());
	}
}
