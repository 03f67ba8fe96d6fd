package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.eldanex.mongodb.app.AppController;
import t3.eldanex.mongodb.app.ClientApp;
import t3.utils.connman.ConnectionId;
import t3.utils.connman.ConnectionOperation;
import t3.utils.tree.ConnectionTree;
import t3.utils.tree.ImportJob;
import t3.utils.tree.node.TreeNode;

/** The connection tree's context menu adds, indexes and drops collections through the controller and its dialogs. */
class TreeMenuTest {

	Display display;

	@Test
	void treeMenuAddsIndexesAndDropsCollections() {
		final MongoServer server = MongoStandInServer.start(0);
		final InetSocketAddress address = server.getLocalAddress();
		final String uri = "mongodb://" + address.getHostString() + ":" + address.getPort();
		final MongoClient client = MongoClients.create(uri);
		final MongoDatabase db = client.getDatabase("shop");
		db.getCollection("orders").insertOne(new Document("_id", 1));
		db.getCollection("old").insertOne(new Document("_id", 1));
		display = Display.getDefault();
		final AppWindow window = ClientApp.start(display);
		final AppController controller = window.getController();
		try {
			controller.executeOnSession(ConnectionId.fromUri(uri), window.getEventListener(), null, ConnectionOperation.CONNECT);
			waitFor(() -> !controller.getServerNodes().isEmpty());
			final ImportJob shop = controller.getServerNodes().get(0).findDatabase("shop");
			shop.getChildren().forEach(TreeNode::load);
			final ConnectionTree navigator = window.getNavigator();

			navigator.expandPath("shop", "old");
			navigator.getTreeViewer().setSelection(new StructuredSelection(shop.findCollection("old")), true);
			runMenuItem(navigator, "Drop Collection", "Drop Collection", "&Drop Collection", shell -> { });
			waitFor(() -> !db.listCollectionNames().into(new ArrayList<>()).contains("old"));

			navigator.getTreeViewer().setSelection(new StructuredSelection(shop), true);
			runMenuItem(navigator, "Add Collection", "Add Collection", "OK", shell -> {
				((Text) after(shell, "Collection Name")).setText("log");
				button(shell, "Capped").setSelection(true);
				((Spinner) after(shell, "Size (bytes)")).setSelection(4096);
			});
			waitFor(() -> db.listCollectionNames().into(new ArrayList<>()).contains("log"));
			final Document options = db.listCollections().filter(new Document("name", "log")).first().get("options", Document.class);
			assertEquals(true, options.get("capped"));
			assertEquals(4096, ((Number) options.get("size")).intValue());

			waitFor(() -> shop.findCollection("orders") != null);
			// the tree shows the collections read again after the add; the node is selected once it is shown
			waitFor(() -> {
				navigator.expandPath("shop", "orders");
				navigator.getTreeViewer().setSelection(new StructuredSelection(shop.findCollection("orders")), true);
				return navigator.getSelectedNode() != null;
			});
			runMenuItem(navigator, "Create Index", "Create Index", "OK", shell -> ((Text) after(shell, "Keys (JSON)")).setText("{item: 1}"));
			waitFor(() -> db.getCollection("orders").listIndexes().into(new ArrayList<>()).stream()
					.anyMatch(index -> "item_1".equals(index.getString("name"))));
		} finally {
			controller.dispose();
			window.close();
			display.dispose();
			client.close();
			server.shutdownNow();
		}
	}

	/** Chooses the tree menu's item; once its dialog is open, fills it and presses the given button. */
	void runMenuItem(final ConnectionTree navigator, final String item, final String title, final String press,
			final Consumer<Shell> fill) {
		final Menu menu = navigator.getTree().getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		display.timerExec(50, () -> answer(title, press, fill));
		Arrays.stream(menu.getItems()).filter(mi -> item.equals(mi.getText())).findFirst().orElseThrow()
				.notifyListeners(SWT.Selection, new Event());
	}

	void answer(final String title, final String press, final Consumer<Shell> fill) {
		for (final Shell shell : display.getShells()) {
			if (title.equals(shell.getText()) && shell.isVisible()) {
				fill.accept(shell);
				button(shell, press).notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		display.timerExec(50, () -> answer(title, press, fill));
	}

	/** The control that follows the label with the given text. */
	static Control after(final Composite parent, final String label) {
		final Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Label l && label.equals(l.getText()))
				return children[i + 1];
			if (children[i] instanceof Composite c && after(c, label) != null)
				return after(c, label);
		}
		return null;
	}

	static Button button(final Composite parent, final String label) {
		for (final Control child : parent.getChildren()) {
			if (child instanceof Button b && label.equals(b.getText()))
				return b;
			if (child instanceof Composite c && button(c, label) != null)
				return button(c, label);
		}
		return null;
	}

	void waitFor(final BooleanSupplier condition) {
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
