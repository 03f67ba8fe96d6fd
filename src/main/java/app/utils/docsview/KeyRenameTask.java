/*
 * Reports a key rename on the docs panel. A rename that reached documents shows how many were
 * modified and reloads the view. Otherwise the edited document node gets its new name and the
 * panel is told of the field rename.
 */
package app.utils.docsview;

import t3.utils.document.DocumentNode;
import t3.utils.mongo.tasks.BaseTask;

class KeyRenameTask extends BaseTask {
        private final DocsPanel docsView;
        private final String title;
        private final boolean renamed;
        private final String newKey;
        private final DocumentNode document;
        private final String updateName;
        private final QueryHelper helper;

        KeyRenameTask(QueryHelper helper, DocsPanel docsView, String title, boolean renamed, String newKey, DocumentNode document, String updateName) {
            this.helper = helper;
            this.docsView = docsView;
            this.title = title;
            this.renamed = renamed;
            this.newKey = newKey;
            this.document = document;
            this.updateName = updateName;
        }

        @Override
        public void run() {
            if(this.docsView.isDisposed()) return;

            // Progress is hidden before either branch, so it closes on failure as well.
            this.docsView.hideProgress();
            if(this.hasError()) {
                this.docsView.showError(this.title, this.getErrorMessage());
            } else {
                if(this.renamed) {
                    // Picks singular or plural from the count; a count of 1 gives "1 document
                    // modified.", 3 gives "3 documents modified.".
                    this.docsView.showMessage(this.title,
                            "Renamed key to '" + this.newKey + "' :\n" +
                            this.modifiedCount + ((this.modifiedCount == 1) ? " document " : " documents ") +
                            "modified.");
                    // A refresh reloads the view so it shows the renamed key.
                    this.docsView.refresh();
                } else {
                    // Document update
                    this.document.setName(this.updateName);
                    this.docsView.updateDocument(this.document, ChangeType.FIELD_RENAMED);
                }
            }
        }
    }
