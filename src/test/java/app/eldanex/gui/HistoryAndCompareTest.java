/*
 * Runs one end-to-end scenario against a local server. A delete done through the documents viewer
 * is captured, listed on the history page and restored. Data Compare then matches orders against
 * copy and keeps the run's settings for the next comparison. Seeding goes through a separate
 * Connection2, and the finally block turns capture off and shuts everything down whatever fails.
 */
package app.eldanex.gui;

import static app.eldanex.gui.GuiTestSupport.answer;
import static app.eldanex.gui.GuiTestSupport.close;
import static app.eldanex.gui.GuiTestSupport.connect;
import static app.eldanex.gui.GuiTestSupport.find;
import static app.eldanex.gui.GuiTestSupport.loaded;
import static app.eldanex.gui.GuiTestSupport.press;
import static app.eldanex.gui.GuiTestSupport.uri;
import static app.eldanex.gui.GuiTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoCollection;

import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.a.actions.ActionsPage;
import t3.a.actions.CaptureRules;
import t3.comparison.ui.CompareSyncPanel;
import t3.eldanex.mongodb.app.ClientApp;
import t3.utils.connman.Connection2;
import t3.utils.tree.ImportJob;

/**
 * The history tab lists a delete of the documents view, previews and restores it; Data Compare and
 * Sync compares two collections (opened behind the toolbar's licence check).
 */
class HistoryAndCompareTest {

	@Test
	void historyRestoresADeleteAndCompareShowsTheDifferences() {
		final MongoServer server = MongoStandInServer.start(0);
		final String uri = uri(server);
		final Connection2 direct = new Connection2(uri);
		final MongoCollection<Document> orders = direct.getDatabase("shop").getCollection("orders");
		// _id 1 matches copy, _id 2 holds a long here against an int in copy, _id 3 is only here
		// and _id 4 only in copy, which gives the four statuses asserted later.
		orders.insertMany(List.of(new Document("_id", 1).append("n", 1), new Document("_id", 2).append("n", 2L), new Document("_id", 3)));
		direct.getDatabase("shop").getCollection("copy").insertMany(List.of(new Document("_id", 1).append("n", 1), new Document("_id", 2).append("n", 2),
				new Document("_id", 4)));
		// Capture must be on before the delete for the delete to reach the history.
		CaptureRules.enableCapture();
		final AppWindow window = ClientApp.start(Display.getDefault());
		try {
			final var node = connect(window, uri);
			final Connection2 connection = node.getConnection();
			final ImportJob shop = loaded(node.findDatabase("shop"));
			waitFor(() -> shop.findCollection("orders") != null);
			window.getNavigator().getTreeViewer().setSelection(new StructuredSelection(shop.findCollection("orders")), true);

			// join waits for the delete, so the history has its entry before showHistory.
			window.getController().getDocsViewer().deleteDocuments(connection, "shop", "orders", new Document("_id", 3)).join();
			window.showHistory(connection, "shop", "orders");
			final ActionsPage page = (ActionsPage) window.getTabFolder().getSelection().getControl();
			final Table actions = find(page, Table.class, 0);
			waitFor(() -> actions.getItemCount() == 1);
			assertEquals("Delete", actions.getItem(0).getText(1));
			actions.setSelection(0);
			// setSelection fires no event, so Selection is sent by hand for the page to react.
			actions.notifyListeners(SWT.Selection, new Event());
			press(page, "Restore...");
			// The second table is the restore preview, holding the one deleted document.
			waitFor(() -> find(page, Table.class, 1) != null && find(page, Table.class, 1).getItemCount() == 1);
			// the question before the restore, then the message after it
			answer(100, "Restore", "OK", question -> answer(100, "Restore", "OK", message -> { }));
			press(find(page, Table.class, 1).getParent().getParent(), "Restore");
			// Three documents again means _id 3 came back.
			waitFor(() -> orders.countDocuments() == 3);

			window.openComparison();
			final CompareSyncPanel compare = find(window.getTabFolder().getSelection().getControl(), CompareSyncPanel.class, 0);
			waitFor(() -> find(compare, Table.class, 0) != null);
			// The fifth Text of the panel takes the target collection; the last check reads the
			// same field.
			find(compare, Text.class, 4).setText("copy");
			press(compare, "Run");
			// Results fill in later, so the wait covers both the table appearing and its four
			// rows.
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
			close(window);
			direct.close();
			server.shutdownNow();
		}
	}
}
