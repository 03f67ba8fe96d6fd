/*
 * Task that runs after a document removal: it reports the outcome on the docs panel and updates
 * the panel's contents.
 */
package app.utils.docsview;

import t3.utils.document.DocumentNode;
import t3.utils.mongo.tasks.BaseTask;

class DocumentRemoveTask extends BaseTask {

		private final DocsPanel docsView;

		private final String title;

		private final DocumentNode document;

		private final QueryHelper helper;

		DocumentRemoveTask(QueryHelper helper, DocsPanel docsView, String title, DocumentNode document) {
			this.helper = helper;
			this.docsView = docsView;
			this.title = title;
			this.document = document;
		}

		@Override
		public void run() {
			// The panel may be closed before the task runs; returning early keeps the task from
			// touching disposed widgets.
			if(this.docsView.isDisposed()) return;

			if(this.hasError()) {
				this.docsView.showError(this.title, this.getErrorMessage());
				this.docsView.hideProgress();
				// A refresh after a failure brings the view back in line with the database.
				this.docsView.refresh();
			} else {
				this.docsView.hideProgress();
				this.docsView.removeDocument(this.document.getDocument());
			}
		}
	}
