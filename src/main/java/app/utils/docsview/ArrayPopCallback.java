/*
 * Applies a finished $pop to the view: on failure it shows the error, on success it removes the
 * first or last element locally and redraws the array's document.
 */
package app.utils.docsview;

import java.util.List;

import t3.utils.document.ArrayNode;
import t3.utils.document.DocumentNode;
import t3.utils.mongo.tasks.BaseTask;

/**
 * Completion step of $pop: the first or last element leaves the array in the view too.
 */
class ArrayPopCallback extends BaseTask {

	final MongoDocsController owner;
	final DocsPanel target;
	final String title;
	final boolean last;
	final ArrayNode array;

	ArrayPopCallback(MongoDocsController owner, DocsPanel target, String title, boolean last, ArrayNode array) {
		this.owner = owner;
		this.target = target;
		this.title = title;
		this.last = last;
		this.array = array;
	}

	@Override
	public void run() {
		if (target.isDisposed())
			return;
		target.hideProgress();
		if (hasFailed()) {
			target.showError(title, getError());
			return;
		}
		List<DocumentNode> elements = array.getElements();
		// An array already empty in the view loses nothing but its document is still redrawn; last
		// picks index size - 1, else 0, e.g. 3 elements with last gives index 2.
		if (!elements.isEmpty())
			RemoveElementCallback.removeElement(array, last ? elements.size() - 1 : 0);
		target.updateDocument(array.getDocument());
	}
}
