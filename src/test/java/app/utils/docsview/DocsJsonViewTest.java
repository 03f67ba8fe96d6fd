/*
 * Loads a page of two converted documents into a read-only JSON view and checks the exact text it
 * renders. It then checks how caret positions and selected ranges in that text map back to
 * documents, and which menu actions a read-only view allows. Changing the format needs the page to
 * be set again before the text changes, as the last step shows.
 */
package app.utils.docsview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bson.Document;
import org.bson.types.ObjectId;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import app.utils.FormatterFactory;
import t3.utils.bson.DocumentConverter;
import t3.utils.document.BsonEntry;
import t3.utils.document.RowSet;
import t3.utils.export.ExportFormat;

class DocsJsonViewTest {

	/** Document actions of a read-only view that do nothing. */
	static class NoActions implements DocumentActions {
		/**
		 * true here is what makes the view refuse inserts at the end of the test.
		 */
		@Override public boolean isReadOnly() { return true; }
		@Override public void showTreeView() { }
		@Override public void showTableView() { }
		@Override public void showJsonView() { }
		@Override public void viewDocument() { }
		@Override public void insertDocument() { }
		@Override public void copyDocuments() { }
		@Override public void pasteDocuments() { }
		@Override public void openUpdateDialog(boolean selectedOnly) { }
		@Override public void openRemoveDialog(boolean selectedOnly) { }
		@Override public void followReference() { }
		@Override public void removeDocument() { }
		@Override public void removeDocuments() { }
		@Override public void selectAll() { }
		@Override public void editDocument(int start, int end) { }
	}

	@Test
	void showsThePageAsJsonAndMapsTheSelectionToDocuments() {
		Display display = new Display();
		try {
			Shell shell = new Shell(display);
			DocsJsonView view = new DocsJsonView(shell, 0, new NoActions(), new FormatterFactory());
			// A fixed ObjectId keeps the expected text the same on every run.
			ObjectId id = new ObjectId("5f1d7a2b9c1e4a3b2c1d0e0f");
			BsonEntry first = DocumentConverter.convert(new Document("_id", id).append("n", 1L));
			BsonEntry second = DocumentConverter.convert(new Document("_id", 2).append("tags", List.of("a")));
			// Marks the second document as new, which renders the "// Newly added document" line
			// above it.
			second.newlyAdded = true;
			RowSet page = RowSet.forName("page");
			page.addRecord(first);
			page.addRecord(second);

			view.setDocuments(page, false);
			String text = view.getTextView().getText();
			// The first document's text is reused below to compute offsets into the view.
			String firstText = "{\n    \"_id\" : ObjectId(\"5f1d7a2b9c1e4a3b2c1d0e0f\"),\n    \"n\" : NumberLong(1)\n}\n";
			assertEquals(firstText + "// Newly added document\n{\n    \"_id\" : 2,\n    \"tags\" : [\n        \"a\"\n    ]\n}\n", text);

			// the caret in the second document selects it; a range over both selects both
			view.getTextView().getViewer().setSelectedRange(firstText.length() + 3, 0);
			// Offset firstText.length() + 3 falls on the "// Newly added document" line, so that
			// line belongs to the second document.
			assertSame(second, view.getSelectedDocument());
			// The range runs from offset 5 to firstText.length() + 5. It starts inside the first
			// document and ends on the second one's comment line, so both are selected.
			view.getTextView().getViewer().setSelectedRange(5, firstText.length());
			assertEquals(List.of(first, second), view.getSelectedDocuments());
			// a read-only view allows no writes
			assertTrue(!view.buildMenuState().canInsertDocument() && view.buildMenuState().canCopyDocuments());

			// The pure JSON format drops the ObjectId and NumberLong wrappers. The page is set
			// again so the text is rendered in the new format.
			view.setFormat(ExportFormat.JSON_PURE_MULTILINE);
			view.setDocuments(page, false);
			// The second argument prints the actual text when the check fails.
			assertTrue(view.getTextView().getText().startsWith("{\n    \"_id\" : \"5f1d7a2b9c1e4a3b2c1d0e0f\",\n    \"n\" : 1\n}"),
					view.getTextView().getText());
		} finally {
			display.dispose();
		}
	}
}
