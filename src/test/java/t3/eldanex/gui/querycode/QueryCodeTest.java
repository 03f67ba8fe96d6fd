/*
 * Checks that the code generators turn a find and an aggregation into MongoDB Shell, Python, C#,
 * PHP and Ruby code. It then drives the Query Code widget without a licence: choosing a language
 * asks for one and writes nothing, and the widget's tool items open the query in an aggregation
 * editor or a collection tab and copy the code. Dialogs are closed by timers set before each
 * action, and their titles are collected.
 */
package t3.eldanex.gui.querycode;

import static app.eldanex.gui.GuiTestSupport.clipboard;
import static app.eldanex.gui.GuiTestSupport.closeDialogs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.bson.types.ObjectId;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.eldanex.gui.AppWindow;
import app.eldanex.gui.CollectionTab;
import t3.eldanex.gui.aggregation.StageController;
import t3.eldanex.mongodb.app.ClientApp;
import t3.utils.codegen.LanguageRegistry;
import t3.utils.mapping.query.AggregateQuery;
import t3.utils.mapping.query.CollectionRef;

/** Query Code: the languages translate a query; the widget asks for the licence and opens the query elsewhere. */
class QueryCodeTest {

	/**
	 * Shared by the class, as the home directory for the widget test.
	 */
	@TempDir
	static Path home;

	@Test
	void languagesTranslateAFindAndAnAggregation() throws Exception {
		// The filter text includes an ObjectId call, which is parsed into a real ObjectId, as the
		// last assertion of this test checks.
		final CollectionRef find = CollectionRef.create(null, "shop", "items").query("{price: {$gt: 10}, _id: ObjectId(\"5f0c0e0e0e0e0e0e0e0e0e0e\")}", "")
				.sort("{price: -1}").limit(5);
		// The shell output is compared in full: the database line, the filter on its own indented
		// line, then sort and limit on their own lines.
		assertEquals("use shop;\n\ndb.getCollection(\"items\").find(\n    {price: {$gt: 10}, _id: ObjectId(\"5f0c0e0e0e0e0e0e0e0e0e0e\")}\n)"
				+ "\n.sort({price: -1})\n.limit(5);\n", LanguageRegistry.findByName("MongoDB Shell").generateCode(find));
		// Python gets quoted keys and passes the sort as a list of the sort document's items.
		assertTrue(LanguageRegistry.findByName("Python").generateCode(find).contains(
				"cursor = collection.find({\"price\": {\"$gt\": 10}, \"_id\": ObjectId(\"5f0c0e0e0e0e0e0e0e0e0e0e\")}, sort=list({\"price\": -1}.items()), limit=5)"));

		final AggregateQuery aggregate = AggregateQuery.create("shop", "items");
		// The list mixes a string with a boolean, and the null value checks how each language
		// writes booleans and null.
		aggregate.addOperator("$match", new Document("tags", List.of("a", true)).append("n", null));
		aggregate.addOperator("$limit", 3L);
		assertTrue(LanguageRegistry.findByName("Python").generateCode(aggregate)
				.contains("pipeline = [\n    {\"$match\": {\"tags\": [\"a\", True], \"n\": None}},\n    {\"$limit\": Int64(3)}\n]"));
		assertTrue(LanguageRegistry.findByName("C#").generateCode(aggregate).contains(
				"{ \"$match\", new BsonDocument { { \"tags\", new BsonArray { \"a\", true } }, { \"n\", BsonNull.Value } } }"));
		assertTrue(LanguageRegistry.findByName("PHP").generateCode(aggregate).contains("['$match' => ['tags' => ['a', true], 'n' => null]]"));
		// Ruby writes the same long as a plain 3.
		assertTrue(LanguageRegistry.findByName("Ruby").generateCode(aggregate).contains("{ '$limit' => 3 }"));
		assertEquals(new ObjectId("5f0c0e0e0e0e0e0e0e0e0e0e"), find.getFilter().get("_id"));
	}

	@Test
	void withoutALicenceTheCodeIsAskedForAndTheQueryOpensInTheEditorOrACollectionTab() {
		System.setProperty("user.home", home.toString());
		final Display display = Display.getDefault();
		try {
			final AppWindow window = ClientApp.start(display);
			// The widget lives on its own shell, while the tabs it opens appear in the application
			// window started above.
			final QueryCodeWidget widget = new QueryCodeWidget(new Shell(display), SWT.NONE, TabKind.AGGREGATION_EDITOR);
			widget.addAggregationItem();
			widget.addCollectionItem();
			// no language is offered without the licence; choosing one asks for it and writes no code
			assertEquals("", widget.languageCombo.getText());
			final List<String> asked = new ArrayList<>();
			// The timer fires while the dialog opened by the selection is showing, closes it, and
			// records its title.
			display.timerExec(200, () -> closeDialogs(asked));
			widget.languageCombo.select(0);
			widget.languageCombo.notifyListeners(SWT.Selection, new Event());
			assertEquals(List.of("Unlock More Features"), asked);
			// The licence prompt stopped the translation, so the editor stays empty.
			assertEquals("", widget.codeEditor.getText());

			// with MongoDB Shell chosen, an aggregation opens in an aggregation editor and a find in a collection tab
			final AggregateQuery aggregate = AggregateQuery.create("shop", "items");
			aggregate.addOperator("$match", new Document("qty", 1));
			// Another timer is set before each action that may open a dialog.
			display.timerExec(200, () -> closeDialogs(asked));
			widget.setTarget(aggregate);
			press(widget, "Open in Aggregation Editor");
			final StageController editor = (StageController) window.getTabFolder().getItem(0).getControl();
			assertEquals("$match", editor.getStages().get(0).getOperator());
			// The specification is written back as JSON, with the key quoted.
			assertEquals("{\"qty\": 1}", editor.getStages().get(0).getSpecification());
			display.timerExec(200, () -> closeDialogs(asked));
			widget.setTarget(CollectionRef.create(null, "shop", "items").filter(new Document("qty", 2)).limit(5));
			press(widget, "Open in Collection Tab");
			final CollectionTab tab = (CollectionTab) window.getTabFolder().getItem(1).getControl();
			// The collection tab holds the find with its filter and limit.
			assertEquals("db.getCollection(\"items\").find({\"qty\": 2}).limit(5)", tab.getQueryText(tab.getQuery()));

			widget.codeEditor.setText("db.items.find()");
			press(widget, "Copy code");
			assertEquals("db.items.find()", clipboard());
		} finally {
			display.dispose();
		}
	}

	/**
	 * Looks only at the widget's rows and their direct toolbars, and presses every item with the
	 * text, not just the first.
	 */
	private static void press(final QueryCodeWidget widget, final String text) {
		for (final org.eclipse.swt.widgets.Control row : widget.getChildren()) {
			for (final org.eclipse.swt.widgets.Control child : row instanceof org.eclipse.swt.widgets.Composite c ? c.getChildren()
					: new org.eclipse.swt.widgets.Control[0]) {
				for (final ToolItem item : child instanceof ToolBar bar ? bar.getItems() : new ToolItem[0]) {
					if (text.equals(item.getText())) {
						item.notifyListeners(SWT.Selection, new Event());
					}
				}
			}
		}
	}
}
