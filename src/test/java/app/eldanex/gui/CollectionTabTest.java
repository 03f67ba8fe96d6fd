package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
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
import t3.utils.tree.ImportJob;
import t3.utils.tree.node.TreeNode;
import t3.utils.widgets.tabs.DocumentSink;

/** A collection tab opened from the tree queries, pages, switches views, asks before it closes and comes back with the session. */
class CollectionTabTest {

	@TempDir
	static Path home;

	private Display display;

	@Test
	void collectionTabQueriesPagesAsksOnCloseAndIsRestored() {
		System.setProperty("user.home", home.toString());
		final MongoServer server = MongoStandInServer.start(0);
		final InetSocketAddress address = server.getLocalAddress();
		final String uri = "mongodb://" + address.getHostString() + ":" + address.getPort();
		final MongoClient client = MongoClients.create(uri);
		final List<Document> documents = new ArrayList<>();
		for (int i = 0; i < 120; i++) {
			documents.add(new Document("_id", i).append("price", i * 1.5));
		}
		client.getDatabase("shop").getCollection("items").insertMany(documents);
		display = Display.getDefault();
		final AppWindow window = ClientApp.start(display);
		final AppController controller = window.getController();
		try {
			controller.executeOnSession(ConnectionId.fromUri(uri), window.getEventListener(), null, ConnectionOperation.CONNECT);
			waitFor(() -> !controller.getServerNodes().isEmpty());
			final ImportJob shop = controller.getServerNodes().get(0).findDatabase("shop");
			shop.getChildren().forEach(TreeNode::load);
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
			final AttributeSource saved = StateTree.fromRecord(StateTree.toRecord(tab.getState()));
			window.getContext().put("tabItem", new DocumentSink(window.getTabFolder(), SWT.CLOSE));
			final CollectionTab restored = (CollectionTab) saved.createHolder(window.getContext());
			assertEquals("db.getCollection(\"items\").find({price: {$gt: 100}}).sort({_id: -1})", restored.getQueryText(restored.getQuery()));
			assertEquals(ViewMode.JSON, restored.resultPanel.getSelectedViewMode());
			waitFor(() -> "Documents 1 to 50".equals(restored.getStatus()));
			assertTrue(restored.hasUnsavedQuery());
		} finally {
			controller.dispose();
			window.getShell().dispose();
			display.dispose();
			client.close();
			server.shutdownNow();
		}
	}

	/** Presses the button of the dialog with the title once it is open. */
	private void answer(final String title, final String press) {
		display.timerExec(50, () -> {
			for (final Shell shell : display.getShells()) {
				if (title.equals(shell.getText()) && shell.isVisible()) {
					button(shell, press).notifyListeners(SWT.Selection, new Event());
					return;
				}
			}
			answer(title, press);
		});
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
