package app.utils.docsview;

/**
 * The document actions of a documents view, as its JSON view offers them (menu and shortcuts).
 */
public interface DocumentActions extends ReadOnlyAware {

	void showTreeView();

	void showTableView();

	void showJsonView();

	void viewDocument();

	void insertDocument();

	void copyDocuments();

	void pasteDocuments();

	void openUpdateDialog(boolean selectedOnly);

	void openRemoveDialog(boolean selectedOnly);

	void followReference();

	void removeDocument();

	void removeDocuments();

	void selectAll();

	/**
	 * Opens the selected document in an editor, with the given range (offsets in the document's
	 * text) selected.
	 */
	void editDocument(int start, int end);
}
