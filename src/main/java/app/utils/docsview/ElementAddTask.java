/*
 * Applies the result of adding an element to an array node once the background work is done. On
 * failure it reports the error under the task's key. On success it adds the element, notifies the
 * panel and selects the new element. Progress is hidden in both cases, but nothing runs at all if
 * the panel was disposed.
 */
package app.utils.docsview;

import t3.utils.document.ArrayNode;
import t3.utils.document.DocumentNode;
import t3.utils.mongo.tasks.BaseTask;

class ElementAddTask extends BaseTask {

	final MongoDocsController owner;
	final DocsPanel target;

	final String key;
	final ArrayNode document;
	final DocumentNode element;

	ElementAddTask(MongoDocsController owner, final DocsPanel target, final String key,
			final ArrayNode document, final DocumentNode element) {
		this.owner = owner;
		this.target = target;
		this.key = key;
		this.document = document;
		this.element = element;
	}

	@Override
	public void run() {
		if (target.isDisposed()) {
			return;
		}

		if (hasFailed()) {
			target.reportError(key, getError());
		} else {
			// add the new element
			document.addElement(element);
			// The panel is notified before selectElement, so the element is present in the view
			// when it is selected.
			target.notifyChange(document, ChangeType.ELEMENT_ADDED);
			target.selectElement(element);
		}

		target.hideProgress();

	}

}
