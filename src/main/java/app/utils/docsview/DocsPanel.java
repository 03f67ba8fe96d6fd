package app.utils.docsview;

import org.eclipse.swt.widgets.Composite;

import app.utils.DocResultSet;
import t3.utils.document.DocumentNode;
import t3.utils.document.RowSet;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.ui.JsonField;

/**
 * A documents view that the back end reports to: query results, progress, and the outcome of
 * edits made on its documents. Reports arrive on worker threads and are brought to the UI thread
 * through asyncExecOnUiThread.
 */
public abstract class DocsPanel extends CachedView implements JsonField {

	/**
	 * While none is set, only a null handle counts as current.
	 */
	private DocQuery currentQuery = null;

	protected DocsPanel(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Runs the task on the UI thread, unless the panel has been disposed by then.
	 */
	public void asyncExecOnUiThread(Runnable task) {
		// Checked twice, because the panel may be disposed while the task waits in the queue.
		if (isDisposed()) {
			return;
		}
		getDisplay().asyncExec(() -> {
			if (!isDisposed()) {
				task.run();
			}
		});
	}

	public void setCurrentQuery(DocQuery query) {
		this.currentQuery = query;
	}

	/**
	 * Results of an older query than the one last started are dropped.
	 */
	public boolean isCurrentQuery(DocQuery query) {
		// Compared by identity: a new handle for the same query is another run.
		return query == currentQuery;
	}

	public void showMessage(String title, String message) {
		MessageDialogs.showMessage(getShell(), title, message);
	}

	public void showError(String title, String message) {
		MessageDialogs.showError(getShell(), title, message);
	}

	@Override
	public void showError(String title, Throwable error) {
		MessageDialogs.show(getShell(), title, error);
	}

	public void showErrorMessage(String title, String message, Throwable error) {
		MessageDialogs.showError(getShell(), title, message, error);
	}

	/**
	 * A null message shows the error's own message.
	 */
	public void showErrorDialog(String title, String message, Throwable error) {
		if (message == null) {
			showError(title, error);
		} else {
			showErrorMessage(title, message, error);
		}
	}

	public abstract void hideProgress();

	/** Told on the UI thread that a query run has shown its results. */
	public void onFinished() {
		// The defaults only hide progress. Subclasses add what they show.
		hideProgress();
	}

	/** Told on the UI thread that a query run was cancelled, with what it read until then. */
	public void onAborted(DocResultSet results) {
		// The partial results are not shown here.
		hideProgress();
	}

	/** Told on the UI thread that a query run failed. */
	public void showError(DocResultSet results, Throwable error) {
		hideProgress();
		showError("Query failed", error);
	}

	public abstract void showResults(DocResultSet results, boolean keepSelection);

	public abstract void refreshView();

	public abstract DocsJsonView getJsonView();

	/**
	 * The documents on display.
	 */
	public abstract RowSet getCurrentPage();

	public abstract void updateDocument(DocumentNode document);

	public abstract void updateDocument(DocumentNode document, ChangeType change);

	public abstract void removeDocument(DocumentNode document);

	/**
	 * Reports an outcome of an edit under its key (e.g. in the status line).
	 */
	public abstract void reportError(String key, Throwable error);

	public abstract void reportSuccess(String key, String message);

	/**
	 * Keeps a value that an edit returned under its key.
	 */
	public abstract void setValue(String key, Object value);

	public abstract void refreshField(DocumentNode field);

	/**
	 * Puts an edited field back to its old value after the edit failed.
	 */
	public abstract void revertField(DocumentNode field, Object oldValue, Throwable error);

	public abstract void fieldChanged(DocumentNode field);

	public abstract void notifyChange(DocumentNode node, ChangeType change);

	public abstract void selectElement(DocumentNode element);
}
