package app.eldanex.gui;

import static app.eldanex.gui.GuiTestSupport.after;
import static app.eldanex.gui.GuiTestSupport.answer;
import static app.eldanex.gui.GuiTestSupport.button;
import static app.eldanex.gui.GuiTestSupport.close;
import static app.eldanex.gui.GuiTestSupport.connect;
import static app.eldanex.gui.GuiTestSupport.loaded;
import static app.eldanex.gui.GuiTestSupport.runMenuItem;
import static app.eldanex.gui.GuiTestSupport.uri;
import static app.eldanex.gui.GuiTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.eldanex.mongodb.app.ClientApp;
import t3.utils.connman.ConnectionId;
import t3.utils.connman.ConnectionOperation;
import t3.utils.tree.ConnectionTree;
import t3.utils.tree.ExportOption;
import t3.utils.tree.ImportJob;

/** The connection tree's context menu adds, indexes and drops collections through the controller and its dialogs, and disconnects a server. */
class TreeMenuTest {

	@Test
	void treeMenuAddsIndexesAndDropsCollections() {
		final MongoServer server = MongoStandInServer.start(0);
		final String uri = uri(server);
		final MongoClient client = MongoClients.create(uri);
		final MongoDatabase db = client.getDatabase("shop");
		// Each collection gets a document so that it exists on the server before the window
		// connects and reads it.
		db.getCollection("orders").insertOne(new Document("_id", 1));
		db.getCollection("old").insertOne(new Document("_id", 1));
		final AppWindow window = ClientApp.start(Display.getDefault());
		try {
			// connect returns the server's tree node. loaded waits for the shop database node to
			// be read, and the test then looks its collections up in it.
			final ImportJob shop = loaded(connect(window, uri).findDatabase("shop"));
			final ConnectionTree navigator = window.getNavigator();

			// The path is expanded first so the tree has items for the nodes before setSelection
			// reveals one.
			navigator.expandPath("shop", "old");
			navigator.getTreeViewer().setSelection(new StructuredSelection(shop.findCollection("old")), true);
			// Going by the later calls, runMenuItem takes the entry's text, the dialog's title,
			// the button to press and a callback that fills the dialog. Dropping needs no input,
			// so the callback is empty.
			runMenuItem(navigator, "Drop Collection", "Drop Collection", "&Drop Collection", shell -> { });
			// The drop finishes asynchronously, so the server's collection names are polled until
			// old is gone.
			waitFor(() -> !db.listCollectionNames().into(new ArrayList<>()).contains("old"));

			navigator.getTreeViewer().setSelection(new StructuredSelection(shop), true);
			// The callback locates each input by the label before it, then sets the name, ticks
			// Capped and enters a size of 4096 bytes before OK is pressed.
			runMenuItem(navigator, "Add Collection", "Add Collection", "OK", shell -> {
				((Text) after(shell, "Collection Name")).setText("log");
				button(shell, "Capped").setSelection(true);
				((Spinner) after(shell, "Size (bytes)")).setSelection(4096);
			});
			waitFor(() -> db.listCollectionNames().into(new ArrayList<>()).contains("log"));
			// listCollections reports the options a collection was created with, so capped and
			// size there show what the dialog sent.
			final Document options = db.listCollections().filter(new Document("name", "log")).first().get("options", Document.class);
			assertEquals(true, options.get("capped"));
			// The size is read through Number because the server may hand it back as an int or as
			// a long.
			assertEquals(4096, ((Number) options.get("size")).intValue());

			// Waits until the reloaded shop node lists orders again, so that findCollection below
			// does not return null.
			waitFor(() -> shop.findCollection("orders") != null);
			// the tree shows the collections read again after the add; the node is selected once it is shown
			waitFor(() -> {
				navigator.expandPath("shop", "orders");
				navigator.getTreeViewer().setSelection(new StructuredSelection(shop.findCollection("orders")), true);
				return navigator.getSelectedNode() != null;
			});
			// The keys {item: 1} give MongoDB's default index name item_1, which is what the next
			// step waits for.
			runMenuItem(navigator, "Create Index", "Create Index", "OK", shell -> ((Text) after(shell, "Keys (JSON)")).setText("{item: 1}"));
			waitFor(() -> db.getCollection("orders").listIndexes().into(new ArrayList<>()).stream()
					.anyMatch(index -> "item_1".equals(index.getString("name"))));
		} finally {
			close(window);
			client.close();
			server.shutdownNow();
		}
	}

	@Test
	void disconnectTakesTheConnectionOffTheTreeAndConnectBringsItBack() {
		final MongoServer server = MongoStandInServer.start(0);
		final AppWindow window = ClientApp.start(Display.getDefault());
		try {
			final ConnectionTree navigator = window.getNavigator();
			// The server's own node is selected so that the menu offers entries for the connection
			// rather than for a collection.
			navigator.getTreeViewer().setSelection(new StructuredSelection(connect(window, uri(server))), true);
			// Firing SWT.Show lets the menu's show listeners build its items before they are
			// searched by text.
			navigator.getTree().getMenu().notifyListeners(SWT.Show, new Event());
			final MenuItem disconnect = Arrays.stream(navigator.getTree().getMenu().getItems()).filter(mi -> "Disconnect".equals(mi.getText()))
					.findFirst().orElseThrow();
			disconnect.notifyListeners(SWT.Selection, new Event());
			// With only one connection open, disconnecting leaves the tree empty, and connecting
			// again adds back exactly one node.
			assertEquals(0, navigator.getTree().getItemCount());

			connect(window, uri(server));
			assertEquals(1, navigator.getTree().getItemCount());
		} finally {
			close(window);
			server.shutdownNow();
		}
	}

	@Test
	void disconnectClosesTheConnectionsTabsAfterAskingAndKeepsThemOnCancel() {
		final MongoServer server = MongoStandInServer.start(0);
		// A second server gives a connection whose shell tab must survive when the first
		// connection is disconnected.
		final MongoServer other = MongoStandInServer.start(0);
		final MongoClient client = MongoClients.create(uri(server));
		client.getDatabase("shop").getCollection("items").insertOne(new Document("_id", 1));
		final AppWindow window = ClientApp.start(Display.getDefault());
		try {
			final ExportOption node = connect(window, uri(server));
			// Connects the second server through the controller directly, without the tree's
			// dialog. The call does not wait for the connection, so the next line polls for two
			// server nodes.
			window.getController().executeOnSession(ConnectionId.fromUri(uri(other)), window.getEventListener(), null, ConnectionOperation.CONNECT);
			waitFor(() -> window.getController().getServerNodes().size() == 2);
			window.showCollection(loaded(node.findDatabase("shop")).findCollection("items"));
			// The restored query state carries an unsaved filter, so the collection tab holds
			// changes when the disconnect asks about closing its tabs.
			final StateMap query = new StateMap();
			query.put("query.filter", "{_id: 1}");
			query.put("query.unsaved", true);
			((CollectionTab) window.getTabFolder().getItem(0).getControl()).restoreQueryState(query);
			// Besides the collection tab, each server gets a shell tab, which makes three tabs,
			// two of them on the first connection.
			window.openShell(node, "test");
			window.openShell(window.getController().getServerNodes().get(1), "test");

			answer("Close 2 tabs", "Cancel");
			assertFalse(window.getController().isConnectedTo(node.getConnection()));
			// Cancel keeps all three tabs and both servers in the tree.
			assertEquals(3, window.getTabFolder().getItemCount());
			assertEquals(2, window.getNavigator().getTree().getItemCount());

			answer("Close 2 tabs", "&Discard");
			assertTrue(window.getController().isConnectedTo(node.getConnection()));
			// Discard closes the first connection's collection tab and shell tab, leaving only the
			// other server's shell.
			assertEquals(1, window.getTabFolder().getItemCount());
			assertEquals(window.getController().getServerNodes().get(0).getConnection(),
					((IntelliShellTab) window.getTabFolder().getItem(0).getControl()).getConnection());
		} finally {
			// disposed without the questions of closing
			window.getController().dispose();
			window.getShell().dispose();
			// The test runs on the display's own thread, so getCurrent returns the display that
			// ClientApp.start was given.
			Display.getCurrent().dispose();
			client.close();
			server.shutdownNow();
			other.shutdownNow();
		}
	}
}
