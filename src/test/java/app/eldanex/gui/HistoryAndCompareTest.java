package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoCollection;

import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.a.actions.ActionsPage;
import t3.a.actions.CaptureRules;
import t3.comparison.ui.CompareSyncPanel;
import t3.eldanex.mongodb.app.AppController;
import t3.eldanex.mongodb.app.ClientApp;
import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionId;
import t3.utils.connman.ConnectionOperation;
import t3.utils.tree.ImportJob;
import t3.utils.tree.node.TreeNode;

/**
 * The history tab lists a delete of the documents view, previews and restores it; Data Compare and
 * Sync compares two collections (opened behind the toolbar's licence check).
 */
class HistoryAndCompareTest {

	private Display display;

	@Test
	void historyRestoresADeleteAndCompareShowsTheDifferences() {
		final MongoServer server = MongoStandInServer.start(0);
		final String uri = "mongodb://127.0.0.1:" + server.getLocalAddress().getPort();
		final Connection2 direct = new Connection2(uri);
		final MongoCollection<Document> orders = direct.getDatabase("shop").getCollection("orders");
		orders.insertMany(List.of(new Document("_id", 1).append("n", 1), new Document("_id", 2).append("n", 2L), new Document("_id", 3)));
		direct.getDatabase("shop").getCollection("copy").insertMany(List.of(new Document("_id", 1).append("n", 1), new Document("_id", 2).append("n", 2),
				new Document("_id", 4)));
		CaptureRules.enableCapture();
		display = Display.getDefault();
		final AppWindow window = ClientApp.start(display);
		final AppController controller = window.getController();
		try {
			controller.executeOnSession(ConnectionId.fromUri(uri), window.getEventListener(), null, ConnectionOperation.CONNECT);
			waitFor(() -> !controller.getServerNodes().isEmpty());
			final Connection2 connection = controller.getServerNodes().get(0).getConnection();
			final ImportJob shop = controller.getServerNodes().get(0).findDatabase("shop");
			shop.getChildren().forEach(TreeNode::load);
			waitFor(() -> shop.findCollection("orders") != null);
			window.getNavigator().getTreeViewer().setSelection(new StructuredSelection(shop.findCollection("orders")), true);

			controller.getDocsViewer().deleteDocuments(connection, "shop", "orders", new Document("_id", 3)).join();
			window.showHistory(connection, "shop", "orders");
			final ActionsPage page = (ActionsPage) window.getTabFolder().getSelection().getControl();
			final Table actions = find(page, Table.class, 0);
			waitFor(() -> actions.getItemCount() == 1);
			assertEquals("Delete", actions.getItem(0).getText(1));
			actions.setSelection(0);
			actions.notifyListeners(SWT.Selection, new Event());
			press(page, "Restore...");
			waitFor(() -> find(page, Table.class, 1) != null && find(page, Table.class, 1).getItemCount() == 1);
			// the question before the restore, then the message after it
			display.timerExec(100, () -> answer("Restore", "OK", () -> answer("Restore", "OK", () -> { })));
			press(find(page, Table.class, 1).getParent().getParent(), "Restore");
			waitFor(() -> orders.countDocuments() == 3);

			window.openComparison();
			final CompareSyncPanel compare = find(window.getTabFolder().getSelection().getControl(), CompareSyncPanel.class, 0);
			waitFor(() -> find(compare, Table.class, 0) != null);
			find(compare, Text.class, 4).setText("copy");
			press(compare, "Run");
			waitFor(() -> find(compare, Table.class, 0) != null && find(compare, Table.class, 0).getItemCount() == 4);
			final Table rows = find(compare, Table.class, 0);
			assertEquals(List.of("1 Identical", "2 Different", "3 Only in source", "4 Only in target"),
					Arrays.stream(rows.getItems()).map(item -> item.getText(0) + " " + item.getText(1)).toList());
			// the settings of the run are loaded for the next comparison
			window.openComparison();
			final CompareSyncPanel next = find(window.getTabFolder().getSelection().getControl(), CompareSyncPanel.class, 0);
			assertEquals("copy", find(next, Text.class, 4).getText());
		} finally {
			CaptureRules.disableCapture();
			controller.dispose();
			window.close();
			display.dispose();
			direct.close();
			server.shutdownNow();
		}
	}

	/** The index-th control of the class in the composite's tree, depth first; null when there is none. */
	private static <T> T find(final Control root, final Class<T> type, final int index) {
		final List<T> found = new ArrayList<>();
		collect(root, type, found);
		return index < found.size() ? found.get(index) : null;
	}

	private static <T> void collect(final Control control, final Class<T> type, final List<T> found) {
		if (type.isInstance(control))
			found.add(type.cast(control));
		if (control instanceof Composite composite)
			for (final Control child : composite.getChildren())
				collect(child, type, found);
	}

	private static void press(final Control root, final String label) {
		final List<Button> buttons = new ArrayList<>();
		collect(root, Button.class, buttons);
		buttons.stream().filter(b -> label.equals(b.getText())).findFirst().orElseThrow().notifyListeners(SWT.Selection, new Event());
	}

	private void answer(final String title, final String press, final Runnable then) {
		for (final Shell shell : display.getShells()) {
			if (title.equals(shell.getText()) && shell.isVisible()) {
				display.timerExec(100, then);
				press(shell, press);
				return;
			}
		}
		display.timerExec(50, () -> answer(title, press, then));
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
