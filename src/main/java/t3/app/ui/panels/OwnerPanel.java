package t3.app.ui.panels;

import java.util.List;

import app.utils.docsview.DocQuery;
import app.utils.docsview.QueryListener;

/**
 * A panel that shows document comparisons, the owner of the compare runs it starts.
 */
public interface OwnerPanel extends QueryListener {

	/**
	 * True once the panel is gone; results that arrive later have nowhere to be shown.
	 */
	boolean isDisposed();

	void showError(String title, Throwable error);

	/**
	 * Shows compared documents; their fields carry their compare states.
	 *
	 * @param sources the documents of the source side (null where a document exists only on the target)
	 * @param targets the documents of the target side, in the same order (null where missing)
	 */
	void showComparison(DocQuery run, List sources, List targets, boolean partialRight, boolean clearPrevious);

	/**
	 * Redraws fields whose compare state was set anew.
	 */
	void refreshCompared(List fields, boolean swap);
}
