/*
 * Turns result-callback events into one BiConsumer call of (document, error), in which only one
 * argument is non-null. Each event is handed to the UI thread and ignored there if the panel has
 * since moved on to another query.
 */
package app.utils.docsview;

import java.util.function.BiConsumer;

import app.utils.DocResultSet;
import t3.utils.mongo.callbacks.ResultCallback;

class QueryCallbackAdapter implements ResultCallback {
        private final DocsPanel docsView;
        private final DocQuery query;
        private final BiConsumer callback;
        private final QueryHelper helper;


        QueryCallbackAdapter(QueryHelper helper, DocsPanel docsView, DocQuery query, BiConsumer callback) {
            this.helper = helper;
            this.docsView = docsView;
            this.query = query;
            this.callback = callback;
        }

        @Override
        public void onResult(DocResultSet documents) {
            this.docsView.asyncExecOnUiThread(() -> {
                // Checked on the UI thread at run time, since the query may change between posting
                // and running.
                if(!this.docsView.isCurrentQuery(this.query)) return;

                // An empty result is passed on as an error, so the consumer always gets a document
                // or an exception.
                if(documents.getDocuments().isEmpty()) {
                    this.callback.accept(null, new Exception("Document wasn't found."));
                } else {
                    // The query is attached to the result set before its first document is passed
                    // on; any further documents are not passed.
                    documents.setQuery(this.query);
                    this.callback.accept(documents.getDocuments().get(0), null);
                }
            });
        }

        @Override
        public void onAborted(DocResultSet documents) {
            this.docsView.asyncExecOnUiThread(() -> {
                if(!this.docsView.isCurrentQuery(this.query)) return;

                this.callback.accept(null, new Exception("Query aborted"));
            });
        }

        @Override
        public void onError(DocResultSet documents, Throwable error) {
            this.docsView.asyncExecOnUiThread(() -> {
                if(!this.docsView.isCurrentQuery(this.query)) return;

                this.callback.accept(null, error);
            });
        }
    }
