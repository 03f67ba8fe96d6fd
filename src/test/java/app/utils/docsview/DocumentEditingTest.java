/*
 * Checks document editing in a LiveCollectionView built directly on a new Display and an in-memory
 * MongoServer, without the main window. JSON editor dialogs update, insert and remove documents;
 * table cells are edited through FieldEditingSupport; cell converters turn typed text into values;
 * copy actions fill the clipboard; and DBRef values survive display, editing, copying and
 * mongoexport JSON. Each test starts from the two documents inserted by openView and ends with the
 * display, connection and server torn down. Dialogs are answered in advance, and editor windows
 * are found by title among the display's visible shells.
 */
package app.utils.docsview;

import static app.eldanex.gui.GuiTestSupport.answer;
import static app.eldanex.gui.GuiTestSupport.clipboard;
import static app.eldanex.gui.GuiTestSupport.find;
import static app.eldanex.gui.GuiTestSupport.press;
import static app.eldanex.gui.GuiTestSupport.uri;
import static app.eldanex.gui.GuiTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import org.bson.Document;
import org.bson.types.ObjectId;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.DBRef;
import com.mongodb.client.MongoCollection;

import app.utils.AppFeature;
import app.utils.FormatterFactory;
import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.utils.FieldRules;
import t3.utils.callbacks.ConnectionCallbackBase;
import t3.utils.connman.Connection2;
import t3.utils.docsview.bson.editors.converters.ObjectIdConverter;
import t3.utils.docsview.editors.FieldEditingSupport;
import t3.utils.docsview.editors.converters.NumberConverter;
import t3.utils.docsview.editors.converters.RegexConverter;
import t3.utils.docsview.tableview.ColumnRef;
import t3.utils.docsview.tableview.DocumentRow;
import t3.utils.docsview.tableview.TableEditController;
import t3.utils.document.BsonEntry;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;
import t3.utils.export.ExportFormat;
import t3.utils.mapping.query.CollectionRef;
import t3.utils.props.ResultSource;

/** Documents are edited, inserted, removed and copied from the documents view through the documents controller. */
class DocumentEditingTest {

	private MongoServer server;
	private Display display;
	private Connection2 connection;
	private MongoCollection<Document> items;
	/**
	 * Rebuilt for each test by openView, which also loads shop.items into it.
	 */
	private LiveCollectionView view;

	@BeforeEach
	void openView() {
		server = MongoStandInServer.start(0);
		display = new Display();
		connection = new Connection2(uri(server));
		items = connection.getDatabase("shop").getCollection("items");
		items.insertMany(List.of(new Document("_id", 1).append("name", "pen").append("stock", new Document("count", 3)),
				new Document("_id", 2).append("name", "ink")));
		MongoDocsController controller = new MongoDocsController(null);
		// The callbacks are a dynamic proxy that returns the controller for getDocsViewer and null
		// for every other method, so the view gets its documents controller without a running
		// application.
		ConnectionCallbackBase callbacks = (ConnectionCallbackBase) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ConnectionCallbackBase.class }, (proxy, method, args) -> method.getName().equals("getDocsViewer") ? controller : null);
		view = new LiveCollectionView(new Shell(display), () -> "test", callbacks, connection, ResultSource.TREE_VIEW, AppFeature.COLLECTION_TAB);
		view.loadQuery(connection, CollectionRef.create(connection, "shop", "items"));
		// Loading runs asynchronously, and the tests need currentResults before they read pages.
		waitFor(() -> view.currentResults != null);
	}

	@AfterEach
	void close() {
		display.dispose();
		connection.close();
		server.shutdownNow();
	}

	@Test
	void jsonEditorUpdatesInsertsAndRemovesDocuments() {
		view.documentsView.selectRow(0);
		view.editDocument();
		// text that is no document stays in the editor; a valid change reaches the server
		answer("Invalid JSON", "OK");
		editor("Edit Document - shop.items", text -> text.setText("{_id: 1, name: 'pen'"));
		editor("Edit Document - shop.items", text -> text.setText("{_id: 1, name: 'pencil', stock: {count: 3}}"));
		waitFor(() -> "pencil".equals(items.find(new Document("_id", 1)).first().getString("name")));
		// The server is checked first and then the view's page, which refreshes after the write.
		waitFor(() -> view.getCurrentPage().getDocuments().get(0).getField("name").getValue().equals("pencil"));

		view.insertDocument();
		// An array inserts each of its documents; _id 3 is then checked to be stored as an
		// Integer.
		editor("Insert Document - shop.items", text -> text.setText("[{_id: 3, name: 'pad'}, {_id: 4}]"));
		waitFor(() -> items.countDocuments() == 4 && view.getCurrentPage().getDocuments().size() == 4);
		assertEquals(Integer.class, items.find(new Document("_id", 3)).first().get("_id").getClass());

		// Items 2 and 3 of the page are the inserted documents _id 3 and 4, selected for removal.
		view.documentsView.getViewer().setSelection(new StructuredSelection(view.getCurrentPage().getDocuments().subList(2, 4)));
		answer("Remove Documents", "OK");
		view.removeDocuments();
		waitFor(() -> items.countDocuments() == 2 && view.getCurrentPage().getDocuments().size() == 2);

		// a changed editor is counted as unsaved and asks before it closes without its changes
		view.documentsView.selectRow(0);
		view.viewDocument();
		waitFor(() -> shell("View Document - shop.items") != null);
		find(shell("View Document - shop.items"), StyledText.class).setText("{}");
		// The second value of the pair counts unsaved editors: 1 after the text was replaced with
		// {}.
		assertEquals(1, view.getDirtyEditors().getSecond());
		// Cancel Closing keeps the shell open; Discard Changes then lets it close and the count
		// drops back to 0.
		answer("JSON Document Editor", "Cancel Closing");
		shell("View Document - shop.items").close();
		assertFalse(shell("View Document - shop.items").isDisposed());
		answer("JSON Document Editor", "Discard Changes");
		shell("View Document - shop.items").close();
		assertEquals(0, view.getDirtyEditors().getSecond());

		// in-place editing of a table cell (the licence-less edition, Basic, has it) updates the field
		ColumnRef name = new ColumnRef(List.of("name"));
		// Editing is allowed only while the view is not read-only, which canEdit checks below.
		name.setEditPolicy((column, edited) -> !view.isReadOnly());
		FieldEditingSupport cells = new FieldEditingSupport(new TableEditController(view), new FieldRules(), name);
		DocumentRow row = new DocumentRow(view.getCurrentPage().getDocuments().get(0));
		assertTrue(cells.canEdit(row));
		assertEquals("pencil", cells.getValue(row));
		assertNotNull(cells.getCellEditor(row, view));
		// Row 0 is document _id 1, now named pencil; the write reaches the server asynchronously,
		// hence the wait for crayon.
		cells.setValue(row, "crayon");
		waitFor(() -> items.find(new Document("name", "crayon")).first() != null);

		// the converters of the cell editors: typed text becomes values of the field's type, or an error
		assertEquals(FieldType.NUMBER_LONG, NumberConverter.detectType(new NumberConverter().convert("NumberLong(5)").getValue(), FieldType.NUMBER_INT));
		assertEquals(new ObjectId("5f1d7a2b9c1e4a3b2c1d0e0f"), new ObjectIdConverter().convert("ObjectId(\"5f1d7a2b9c1e4a3b2c1d0e0f\")").getValue());
		// Text that is no ObjectId yields a result with an error message instead of a value.
		assertTrue(new ObjectIdConverter().convert("5").getErrorMessage().contains("is not an ObjectId"));
		// CASE_INSENSITIVE and MULTILINE appear as the flags i and m after the closing slash.
		assertEquals("/a.c/im", new RegexConverter().toText(Pattern.compile("a.c", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE)));
	}

	@Test
	void copyActionsCopyValuesFieldsPathsAndDocuments() {
		BsonEntry pen = view.getCurrentPage().getDocuments().get(0);
		// count is the nested field stock.count of document _id 1, whose value is 3.
		DocumentNode count = ((t3.utils.document.ColumnId) pen.getField("stock")).getField("count");
		view.documentsView.getViewer().setSelection(new StructuredSelection(count), true);
		// A nested field selects both a single field and the document that holds it.
		assertTrue(view.getSelectionInfo().isSingleField());
		assertTrue(view.getSelectionInfo().isSpecificDocument());
		view.copySelection(CopyFormat.VALUE_AS_TEXT);
		assertEquals("3", clipboard());
		view.copySelection(CopyFormat.FIELD);
		// FIELD copies the dotted path with the value, where VALUE_AS_TEXT copies the value alone.
		assertEquals("\"stock.count\" : 3", clipboard());
		view.copySelection(CopyFormat.FIELD_PATH);
		assertEquals("stock.count", clipboard());
		view.documentsView.getViewer().setSelection(new StructuredSelection(List.of(pen, view.getCurrentPage().getDocuments().get(1))));
		assertTrue(view.getSelectionInfo().isMultipleDocuments());
		view.copyDocuments();
		// Several documents are copied as relaxed JSON, one per line, joined by a newline.
		assertEquals("{\"_id\": 1, \"name\": \"pen\", \"stock\": {\"count\": 3}}\n{\"_id\": 2, \"name\": \"ink\"}", clipboard());
	}

	@Test
	void dbRefFieldsShowTheirValueInTheTableAndItsCellEditor() {
		showDocumentWithDbRef();
		view.setViewMode(ViewMode.TABLE);
		// The table's second column shows r in the same DBRef notation that its cell editor shows.
		assertEquals("DBRef(\"orders\", 1)", find(view, Tree.class).getItem(0).getText(1));
		FieldEditingSupport cells = new FieldEditingSupport(new TableEditController(view), new FieldRules(), new ColumnRef(List.of("r")));
		DocumentRow row = new DocumentRow(view.getCurrentPage().getDocuments().get(0));
		CellEditor editor = cells.getCellEditor(row, view);
		editor.setValue(cells.getValue(row));
		assertEquals("DBRef(\"orders\", 1)", ((Text) editor.getControl()).getText());
	}

	@Test
	void editDocumentKeepsDbRefs() {
		MongoCollection<Document> t = showDocumentWithDbRef();
		view.documentsView.selectRow(0);
		view.editDocument();
		// Adds field n after _id by text replacement, which depends on the editor printing "_id" :
		// 3, in this form.
		editor("Edit Document - shop.t", text -> text.setText(text.getText().replace("\"_id\" : 3,", "\"_id\" : 3, \"n\" : 7,")));
		waitFor(() -> view.getCurrentPage().getDocuments().get(0).getField("n") != null);
		// r must come back as a DBRef, not as a plain document.
		assertEquals(new DBRef("orders", 1), t.find().first().get("r"));
	}

	@Test
	void copyDocumentAndMongoexportJsonKeepDbRefs() {
		showDocumentWithDbRef();
		view.documentsView.selectRow(0);
		view.copyDocuments();
		// The clipboard keeps shell notation and names the database only where the ref has one,
		// while mongoexport JSON writes $ref, $id and $db documents.
		assertEquals("{\"_id\": 3, \"r\": DBRef(\"orders\", 1), \"s\": [DBRef(\"orders\", 2, \"shop\")]}", clipboard());
		assertEquals("{\"_id\":3,\"r\":{\"$ref\": \"orders\", \"$id\": 1},\"s\":[{\"$ref\": \"orders\", \"$id\": 2, \"$db\": \"shop\"}]}",
				new FormatterFactory().forFormat(ExportFormat.JSON_MONGOEXPORT).format(view.getCurrentPage().getDocuments().get(0), null).text);
	}

	/** The view shows shop.t, whose one document has a DBRef field r and an array s holding one. */
	private MongoCollection<Document> showDocumentWithDbRef() {
		MongoCollection<Document> t = connection.getDatabase("shop").getCollection("t");
		// r has no database, while the DBRef in s names shop, so both forms are covered.
		t.insertOne(new Document("_id", 3).append("r", new DBRef("orders", 1)).append("s", List.of(new DBRef("shop", "orders", 2))));
		view.loadQuery(connection, CollectionRef.create(connection, "shop", "t"));
		waitFor(() -> view.getCurrentPage().getDocuments().size() == 1);
		return t;
	}

	/** Changes the text of the open JSON editor with the title and presses its OK button. */
	private void editor(String title, Consumer<StyledText> change) {
		// The editor shell appears after the call that opens it, so the test polls for it.
		waitFor(() -> shell(title) != null);
		Shell shell = shell(title);
		change.accept(find(shell, StyledText.class));
		press(shell, "OK");
	}

	private Shell shell(String title) {
		for (Shell shell : display.getShells()) {
			// The title needs only to end with the given text; hidden shells are skipped.
			if (shell.getText().endsWith(title) && shell.isVisible()) {
				return shell;
			}
		}
		// null when no visible shell matches, which the waitFor conditions rely on.
		return null;
	}
}
