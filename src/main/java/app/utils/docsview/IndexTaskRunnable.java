/*
 * Task that shows the outcome of an index operation on the docs panel: any error, an optional
 * message, and the result documents, then hides progress and runs the optional done callback.
 */
package app.utils.docsview;

import t3.utils.mongo.tasks.BaseTask;

class IndexTaskRunnable extends BaseTask {
        private final DocsPanel docsView;
        private final DocQuery query;
        private final app.utils.DocResultSet documents;
        private final boolean showMessages;
        private final String[] messages;
        private final Runnable onDone;
        private final QueryHelper helper;


        IndexTaskRunnable(QueryHelper helper, DocsPanel docsView, DocQuery query, String[] messages, boolean showMessages, app.utils.DocResultSet documents, Runnable onDone) {
            this.helper = helper;
            this.docsView = docsView;
            this.query = query;
            this.messages = messages;
            this.showMessages = showMessages;
            this.documents = documents;
            this.onDone = onDone;
        }

        @Override
        public void run() {
            if(this.docsView.isDisposed()) {
                return;
            }
            // A newer query may have replaced this one; dropping stale results keeps them from
            // overwriting the current view.
            if(!this.docsView.isCurrentQuery(this.query)) {
                return;
            }

            // An error does not stop the task; the results below are still shown after the error.
            if(this.hasError()) {
                this.docsView.showError("Task Monitor", this.getErrorMessage());
            }

            // messages[0] is filled by other code; it is shown only when it is set and messages
            // are wanted.
            if(messages[0] != null && showMessages) {
                this.docsView.showMessage("Task Monitor", messages[0]);
            }

            this.docsView.showResults(documents, true);
            this.docsView.hideProgress();
            if(onDone != null) onDone.run();
        }
    }
