package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.eldanex.mongodb.app.AppController;
import t3.eldanex.mongodb.app.ClientApp;
import t3.utils.connman.ConnectionId;
import t3.utils.connman.ConnectionOperation;
import t3.utils.tree.ConnectionTree;
import t3.utils.tree.ExportRequest;
import t3.utils.tree.ImportJob;
import t3.utils.tree.node.TreeNode;

/** The connection tree's context menu drops the selected collection through the controller. */
class TreeMenuTest {

	private Display display;

	@Test
	void dropFromTheTreeMenuDropsTheSelectedCollection() {
		final MongoServer server = MongoStandInServer.start(0);
		final InetSocketAddress address = server.getLocalAddress();
		final String uri = "mongodb://" + address.getHostString() + ":" + address.getPort();
		final MongoClient client = MongoClients.create(uri);
		client.getDatabase("shop").getCollection("orders").insertOne(new Document("_id", 1));
		display = Display.getDefault();
		final AppWindow window = ClientApp.start(display);
		final AppController controller = window.getController();
		try {
			controller.executeOnSession(ConnectionId.fromUri(uri), window.getEventListener(), null, ConnectionOperation.CONNECT);
			waitFor(() -> !controller.getServerNodes().isEmpty());
			final ImportJob shop = controller.getServerNodes().get(0).findDatabase("shop");
			shop.getChildren().forEach(TreeNode::load);
			final ExportRequest orders = shop.findCollection("orders");

			final ConnectionTree navigator = window.getNavigator();
			navigator.expandPath("shop", "orders");
			navigator.getTreeViewer().setSelection(new StructuredSelection(orders), true);
			final Menu menu = navigator.getTree().getMenu();
			menu.notifyListeners(SWT.Show, new Event());
			final MenuItem drop = Arrays.stream(menu.getItems())
					.filter(item -> "Drop Collection".equals(item.getText())).findFirst().orElseThrow();

			display.timerExec(50, this::confirmDrop);
			drop.notifyListeners(SWT.Selection, new Event());
			waitFor(() -> !client.getDatabase("shop").listCollectionNames().into(new ArrayList<>()).contains("orders"));
		} finally {
			controller.dispose();
			window.close();
			display.dispose();
			client.close();
			server.shutdownNow();
		}
	}

	/** Presses the confirmation's drop button once the dialog is open. */
	private void confirmDrop() {
		for (final Shell shell : display.getShells()) {
			if ("Drop Collection".equals(shell.getText()) && shell.isVisible()) {
				button(shell, "&Drop Collection").notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		display.timerExec(50, this::confirmDrop);
	}

	private static Button button(final Composite parent, final String label) {
		for (final Control child : parent.getChildren()) {
			if (child instanceof Button b && label.equals(b.getText())) {
				return b;
			}
			if (child instanceof Composite composite && button(composite, label) != null) {
				return button(composite, label);
			}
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
