/*
 * Drives the aggregation editor end to end against a local test server seeded with thirty items.
 * The editor is opened from the toolbar for the selected collection, and stages are added, moved,
 * disabled and deleted through its buttons. The test runs and refreshes the pipeline, bookmarks
 * it, resets it and reloads the bookmark, and restores the editor from a saved state. The helpers
 * type into the selected stage, read the documents an output panel shows, and press buttons by
 * their text.
 */
package t3.eldanex.gui.aggregation;

import static app.eldanex.gui.GuiTestSupport.answer;
import static app.eldanex.gui.GuiTestSupport.connect;
import static app.eldanex.gui.GuiTestSupport.loaded;
import static app.eldanex.gui.GuiTestSupport.uri;
import static app.eldanex.gui.GuiTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.eldanex.gui.AppWindow;
import app.utils.ToolbarFeature;
import app.utils.docsview.DocsResultView;
import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.eldanex.mongodb.app.AppController;
import t3.eldanex.mongodb.app.ClientApp;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.StateTree;
import t3.utils.bson.DocumentConverter;
import t3.utils.tree.ImportJob;
import t3.utils.widgets.tabs.DocumentSink;

/** The toolbar's Aggregate entry opens an editor that builds, runs, bookmarks and restores a pipeline. */
class AggregationEditorTest {

	/**
	 * Static, so the directory is shared by the whole class and already exists before the test
	 * sets user.home to it.
	 */
	@TempDir
	static Path home;

	private Display display;

	@Test
	void editorBuildsRunsBookmarksAndRestoresAPipeline() {
		// Points the home directory at the temporary one, so whatever the application keeps under
		// home, the bookmark store included, stays out of the real one.
		System.setProperty("user.home", home.toString());
		// Port 0 lets the server pick a free port, which uri(server) then reads back.
		final MongoServer server = MongoStandInServer.start(0);
		final String uri = uri(server);
		final MongoClient client = MongoClients.create(uri);
		final List<Document> documents = new ArrayList<>();
		for (int i = 0; i < 30; i++) {
			// Category is books when i is a multiple of 3, so ten items: 0, 3, ..., 27. Price is
			// 2i and qty is i % 4. These values produce the group totals expected after Run.
			documents.add(new Document("_id", i).append("category", i % 3 == 0 ? "books" : "games").append("price", i * 2).append("qty", i % 4));
		}
		client.getDatabase("shop").getCollection("items").insertMany(documents);
		display = Display.getDefault();
		final AppWindow window = ClientApp.start(display);
		final AppController controller = window.getController();
		try {
			final ImportJob shop = loaded(connect(window, uri).findDatabase("shop"));
			window.getNavigator().getTreeViewer().setSelection(new StructuredSelection(shop.findCollection("items")));
			window.openItem(ToolbarFeature.AGGREGATE);
			// The editor is the only tab, so it sits at index 0.
			final StageController editor = (StageController) window.getTabFolder().getItem(0).getControl();

			// $group, then $match added after it and moved up, then $sort added at the end
			edit(editor, "$group", "{_id: \"$qty\", total: {$sum: \"$price\"}}");
			press(editor.listPanel, "Add Stage");
			edit(editor, "$match", "{category: \"books\"}");
			press(editor.stageOwner, "Move Up");
			editor.selectStage(1);
			press(editor.listPanel, "Add Stage");
			edit(editor, "$sort", "{_id: -1}");
			// a disabled stage is left out, a deleted one is gone
			press(editor.listPanel, "Add Stage");
			edit(editor, "$limit", "1");
			editor.setStageEnabled(3, false);
			press(editor.listPanel, "Add Stage");
			press(editor.stageOwner, "Delete");
			// The fifth stage, added and then deleted, is gone. The disabled $limit is still
			// listed, since disabling only drops it from the pipeline.
			assertEquals(List.of("$match", "$group", "$sort", "$limit"), editor.getStages().stream().map(StageEntry::getOperator).toList());

			// the pipeline's output, and what goes into and comes out of $group
			editor.selectStage(1);
			press(editor, "Run");
			// Results arrive asynchronously, so the test polls until the pipeline output, the
			// stage output and the stage input all hold the expected counts.
			waitFor(() -> shown(editor.pipelinePane.outputView).size() == 4 && shown(editor.stageOwner.outputPane).size() == 4
					&& shown(editor.stageOwner.inputPane).size() == 10);
			// Books grouped by qty: qty 0 from i = 0, 12, 24 gives 0 + 24 + 48 = 72; qty 1 from 9,
			// 21 gives 60; qty 2 from 6, 18 gives 48; qty 3 from 3, 15, 27 gives 90. $sort {_id:
			// -1} orders these 3, 2, 1, 0, and the disabled $limit keeps all four.
			assertEquals(List.of(new Document("_id", 3).append("total", 90), new Document("_id", 2).append("total", 48),
					new Document("_id", 1).append("total", 60), new Document("_id", 0).append("total", 72)), shown(editor.pipelinePane.outputView));

			// a changed stage marks the results out of date until they are refreshed
			editor.selectStage(2);
			edit(editor, "$sort", "{_id: 1}");
			// The edit alone marks the output stale, with no waiting, before anything runs again.
			assertTrue(editor.pipelinePane.outputView.stale);
			press(editor, "Refresh");
			// With the sort now ascending, the first group is _id 0.
			waitFor(() -> !editor.pipelinePane.outputView.stale && shown(editor.pipelinePane.outputView).size() == 4
					&& shown(editor.pipelinePane.outputView).get(0).get("_id").equals(0));

			// a bookmark brings the stages back after a reset
			AggregationBookmarkStore.getInstance().add(new AggregationBookmark("books by qty", editor.getStages()));
			// The answer is queued before the press, because Reset opens a confirmation dialog
			// with this title.
			answer("Reset Pipeline", "OK");
			press(editor.stageOwner, "Reset");
			assertEquals(1, editor.getStages().size());
			editor.loadBookmark((AggregationBookmark) AggregationBookmarkStore.getInstance().getBookmarks().get(0));
			assertEquals(4, editor.getStages().size());
			// The bookmark keeps each stage's enabled flag, so $limit comes back disabled.
			assertFalse(editor.getStages().get(3).isEnabled());

			// the session keeps the stages, the selected one and the connection
			editor.selectStage(2);
			// Writing the state to a record and building it back stands for a saved and reopened
			// session.
			final AttributeSource saved = StateTree.fromRecord(StateTree.toRecord(editor.getState()));
			// The restored editor is created with a new tab placed in the window's context under
			// "tabItem".
			window.getContext().put("tabItem", new DocumentSink(window.getTabFolder(), SWT.CLOSE));
			final StageController restored = (StageController) saved.createHolder(window.getContext());
			assertEquals("{_id: 1}", restored.getStages().get(2).getSpecification());
			assertEquals(2, restored.getSelectedIndex());
			assertNotNull(restored.getConnection());
		} finally {
			// The controller, shell and display go first, then the client and server, even when an
			// assertion fails.
			controller.dispose();
			window.getShell().dispose();
			display.dispose();
			client.close();
			server.shutdownNow();
		}
	}

	/** Sets the selected stage's operator and specification as the user types them. */
	private static void edit(final StageController editor, final String operator, final String specification) {
		// The operator goes in first, then the specification, in the order a user fills them in.
		editor.stageOwner.combo.setText(operator);
		editor.stageOwner.text.setText(specification);
	}

	/** The documents an output shows. */
	private static List<Document> shown(final StageOutputPanel panel) {
		// Before anything has run there is no output view, so this answers an empty list.
		return panel.getOutputView() == null ? List.of()
				: ((DocsResultView) panel.getOutputView()).getCurrentPage().getDocuments().stream().map(DocumentConverter::convert).toList();
	}

	/** Presses the button or tool item with the text inside the control; false when there is none. */
	private static boolean press(final Composite parent, final String text) {
		// Depth-first search; the first match is pressed and the search stops.
		for (final Control child : parent.getChildren()) {
			if (child instanceof Button button && text.equals(button.getText())) {
				button.notifyListeners(SWT.Selection, new Event());
				return true;
			}
			// Tool items are not child controls, so each toolbar's items are searched separately.
			for (final ToolItem item : child instanceof ToolBar bar ? bar.getItems() : new ToolItem[0]) {
				if (text.equals(item.getText())) {
					item.notifyListeners(SWT.Selection, new Event());
					return true;
				}
			}
			// Result views are not searched, so their own page buttons cannot be pressed by
			// mistake.
			if (child instanceof Composite composite && !(child instanceof DocsResultView) && press(composite, text)) {
				return true;
			}
		}
		return false;
	}
}
