package app.utils.docsview;

import java.util.List;

import t3.utils.document.ArrayNode;
import t3.utils.document.DocumentNode;
import t3.utils.mongo.tasks.BaseTask;

/**
 * Completion step of removing an array element: the element leaves the array in the view too.
 */
class RemoveElementCallback extends BaseTask {

	final MongoDocsController owner;
	final DocsPanel target;
	final String title;
	final String indexText;
	final ArrayNode array;

	RemoveElementCallback(MongoDocsController owner, DocsPanel target, String title, String indexText, ArrayNode array) {
		this.owner = owner;
		this.target = target;
		this.title = title;
		this.indexText = indexText;
		this.array = array;
	}

	@Override
	public void run() {
		// A closed panel gets no progress or error update.
		if (target.isDisposed())
			return;
		target.hideProgress();
		if (hasFailed()) {
			target.showError(title, getError());
			return;
		}
		// indexText must hold a decimal integer, the same one the task removed.
		removeElement(array, Integer.parseInt(indexText));
		target.updateDocument(array.getDocument());
	}

	/**
	 * Removes the element at the index; the elements after it take their new index as name.
	 */
	static void removeElement(ArrayNode array, int index) {
		List<DocumentNode> elements = array.getElements();
		elements.remove(index);
		for (int i = index; i < elements.size(); i++)
			elements.get(i).setName(Integer.toString(i));
	}
}
