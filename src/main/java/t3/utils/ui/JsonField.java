package t3.utils.ui;

import org.eclipse.swt.graphics.Color;

import app.utils.DocResultSet;

/**
 * A view that documents read in the background (e.g. an index's properties) are shown in.
 */
public interface JsonField {

	/** Runs the task on the UI thread, unless the view is gone by then. */
	void asyncExecOnUiThread(Runnable task);

	void hideProgress();

	/**
	 * Shows the documents read; keepSelection asks the view to keep its current selection.
	 */
	void showResults(DocResultSet results, boolean keepSelection);

	void showError(String title, Throwable error);

	/** The colour of what the view shows, as the connection tree has it; null for none. */
	default Color getColor() {
		return null;
	}
}
