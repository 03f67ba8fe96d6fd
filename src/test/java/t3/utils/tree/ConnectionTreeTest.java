/*
 * Drives the client's navigator tree against a fresh in-process MongoServer for each test. setUp
 * seeds two databases with one document per collection through a direct Connection2 before the
 * window opens. Each test then connects through the window, expands nodes through the viewer and
 * polls with waitFor, because children and folder counts arrive in the background. The three tests
 * cover lazy expansion with counts, folders filled from functions, users and GridFS buckets along
 * with a bucket view, and restoring the tree from saved session state. tearDown closes the window,
 * the connection and the server in that order.
 */
package t3.utils.tree;

import static app.eldanex.gui.GuiTestSupport.close;
import static app.eldanex.gui.GuiTestSupport.uri;
import static app.eldanex.gui.GuiTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.client.gridfs.GridFSBuckets;

import app.eldanex.gui.AppWindow;
import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.eldanex.mongodb.app.ClientApp;
import t3.utils.attributes.StateTree;
import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionId;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.ConnectionOperation;
import t3.utils.connman.ConnectionStore;
import t3.utils.gridfs.GridFSBucketView;
import t3.utils.gridfs.GridFSFileInfo;
import t3.utils.storedfunction.MongoFunctionStore;

class ConnectionTreeTest {

	private MongoServer server;
	private String uri;
	private Connection2 conn;
	private Display display;
	private AppWindow window;
	/**
	 * Set only by showTree, which expand relies on, so showTree must run before any expand.
	 */
	private ConnectionTree tree;

	@BeforeEach
	void setUp() {
		server = MongoStandInServer.start(0);
		uri = uri(server);
		conn = new Connection2(uri);
		conn.getDatabase("shop").getCollection("orders").insertOne(new Document("item", 1));
		conn.getDatabase("shop").getCollection("items").insertOne(new Document("name", "pen"));
		conn.getDatabase("crm").getCollection("people").insertOne(new Document("name", "ann"));
		display = new Display();
		window = ClientApp.start(display);
	}

	@AfterEach
	void tearDown() {
		close(window);
		conn.close();
		server.shutdownNow();
	}

	/**
	 * Expands through the JFace viewer rather than the SWT item, so that the viewer creates the
	 * children; the item is returned for chaining.
	 */
	private org.eclipse.swt.widgets.TreeItem expand(org.eclipse.swt.widgets.TreeItem item) {
		tree.getTreeViewer().setExpandedState(item.getData(), true);
		return item;
	}

	/**
	 * Labels of the children present right now; children still loading are missed, hence the
	 * waitFor calls after expanding.
	 */
	private static List<String> texts(org.eclipse.swt.widgets.TreeItem item) {
		return Arrays.stream(item.getItems()).map(org.eclipse.swt.widgets.TreeItem::getText).collect(Collectors.toList());
	}

	/** Connects as the program does; the navigator shows the connection's node. */
	private org.eclipse.swt.widgets.TreeItem showTree() {
		window.getController().executeOnSession(ConnectionId.fromUri(uri), window.getEventListener(), null,
				ConnectionOperation.CONNECT);
		tree = window.getNavigator();
		// Connecting runs in the background, so the single connection node is awaited for up to 20
		// seconds.
		waitFor(20, () -> tree.getTree().getItemCount() == 1);
		return tree.getTree().getItem(0);
	}

	@Test
	void connectionNodeExpandsLazilyIntoDatabasesAndFoldersWithCounts() throws Exception {
		final org.eclipse.swt.widgets.TreeItem connection = expand(showTree());
		// admin is filtered out in case the server lists it beside the two seeded databases.
		assertEquals(List.of("crm", "shop"), texts(connection).stream().filter(n -> !n.equals("admin")).toList());

		final org.eclipse.swt.widgets.TreeItem shop = expand(connection.getItem(texts(connection).indexOf("shop")));
		// Every folder shows (...) until it has been expanded and counted.
		assertEquals(List.of("Collections (...)", "Views (...)", "GridFS Buckets (...)", "System (...)",
				"Functions (...)", "Users (...)", "Roles (...)"), texts(shop));
		expand(shop.getItem(0));

		// The count becomes 2 once items and orders have loaded; orders is then index 1 of the
		// listing checked next.
		waitFor(20, () -> shop.getItem(0).getText().equals("Collections (2)"));
		final org.eclipse.swt.widgets.TreeItem orders = shop.getItem(0).getItem(1);
		assertEquals(List.of("items", "orders"), texts(shop.getItem(0)));
		expand(orders);
		// The only index of the collection is the default _id_ index.
		waitFor(20, () -> texts(orders).equals(List.of("_id_")));
		assertEquals("Views (...)", shop.getItem(1).getText(), "folders load only when expanded");
	}

	@Test
	void foldersListTheServersFunctionsUsersAndBucketFiles() throws Exception {
		// Setup goes straight to the server before the window connects: one stored function, one
		// user with read access on shop, and one three-byte file in the images bucket.
		new MongoFunctionStore().saveFunction(conn, "shop", "sum", "function (a, b) { return a + b; }", () -> false);
		conn.getDatabase("shop").runCommand(new Document("createUser", "ann").append("pwd", "secret")
				.append("roles", List.of(new Document("role", "read").append("db", "shop"))));
		GridFSBuckets.create(conn.getDatabase("shop"), "images")
				.uploadFromStream("logo.png", new ByteArrayInputStream(new byte[] {1, 2, 3}));

		final org.eclipse.swt.widgets.TreeItem connection = expand(showTree());
		final org.eclipse.swt.widgets.TreeItem shop = expand(connection.getItem(texts(connection).indexOf("shop")));
		// The folder positions follow the order checked in the other test: 2 is buckets, 4 is
		// functions and 5 is users.
		final org.eclipse.swt.widgets.TreeItem buckets = expand(shop.getItem(2));
		final org.eclipse.swt.widgets.TreeItem functions = expand(shop.getItem(4));
		final org.eclipse.swt.widgets.TreeItem users = expand(shop.getItem(5));
		// All three counts are awaited together, since each folder loads on its own.
		waitFor(20, () -> functions.getText().equals("Functions (1)") && users.getText().equals("Users (1)")
				&& buckets.getText().equals("GridFS Buckets (1)"));
		assertEquals(List.of("sum"), texts(functions));
		assertEquals(List.of("ann"), texts(users));
		assertEquals(List.of("images"), texts(buckets));

		// opening the bucket shows its files
		final Event open = new Event();
		// The bucket is both set on the event and selected in the tree before DefaultSelection,
		// the event that a double-click or Enter sends.
		open.item = buckets.getItem(0);
		tree.getTree().setSelection(buckets.getItem(0));
		tree.getTree().notifyListeners(SWT.DefaultSelection, open);
		// The bucket view opens in a shell of its own and is found as that shell's first child.
		final GridFSBucketView view = (GridFSBucketView) Arrays.stream(display.getShells())
				.filter(s -> s.getChildren().length > 0 && s.getChildren()[0] instanceof GridFSBucketView)
				.findFirst().orElseThrow().getChildren()[0];
		final GridFSFileInfo logo = view.getFiles().get(0);
		assertEquals("logo.png", logo.getName());
		view.rename(logo, "icon.png");
		// The rename is checked after an explicit reload of the file list.
		view.reloadFiles();
		assertEquals("icon.png", view.getFiles().get(0).getName());
		view.delete(view.getFiles().get(0));
		// The deletion is checked on the server through a new bucket handle, not through the view.
		assertEquals(0, GridFSBuckets.create(conn.getDatabase("shop"), "images").find().into(new ArrayList<>()).size());
	}

	@Test
	void treeIsSavedAndRestoredWithTheSession(@TempDir Path dir) throws Exception {
		final ConnectionId profile = ConnectionId.fromUri(uri);
		final ConnectionStore store = ConnectionManager.getInstance().getConnectionStore();
		// The profile goes into the shared connection store so that the restored session can find
		// it; finally removes it again so other tests see no extra entry.
		store.save(profile);
		try {
			window.getController().executeOnSession(profile, window.getEventListener(), null, ConnectionOperation.CONNECT);
			waitFor(20, () -> window.getNavigator().getTree().getItemCount() == 1);
			window.getNavigator().restoreState();
			StateTree.save(dir.resolve("state.xml"));

			// the next session
			window.getController().dispose();
			window.close();
			// Closing the window and loading the written state into StateTree stand for a restart
			// of the program.
			StateTree.load(dir.resolve("state.xml"));
			window = ClientApp.start(display);
			// The new window starts with an empty navigator; only restoreState brings the saved
			// connection node back.
			assertEquals(0, window.getNavigator().getTree().getItemCount());
			window.getNavigator().restoreState();
			waitFor(20, () -> window.getNavigator().getTree().getItemCount() == 1);
			// The restored node is labelled with the profile's name.
			assertEquals(profile.getName(), window.getNavigator().getTree().getItem(0).getText());
		} finally {
			store.delete(profile.getId());
		}
	}
}
