package t3.eldanex.gui.profiler;

import org.pmw.tinylog.Logger;

import app.utils.DocResultSet;
import app.utils.docsview.DocQuery;
import app.utils.docsview.DocsPanel;
import t3.utils.mongo.callbacks.ResultCallback;

/**
 * Delivers the results of one query run to its documents panel, always by hopping onto the UI
 * thread, and drops any outcome whose query is no longer the panel's current one.
 */
class QueryCallback
        implements ResultCallback {
    final DocsPanel uiPanel;
    final DocQuery resultSet;
    final ProfilerService service;

    QueryCallback(ProfilerService service, DocsPanel uiPanel, DocQuery resultSet) {
        this.service = service;
        this.uiPanel = uiPanel;
        this.resultSet = resultSet;
    }

    @Override
    public void onResult(DocResultSet result) {
        uiPanel.asyncExecOnUiThread(() -> {
            // A newer query may have replaced this one while it ran; showing stale results would
            // overwrite the newer view.
            if (!uiPanel.isCurrentQuery(resultSet)) {
                return;
            }

            // attach the query to the result
            result.setQuery(resultSet);

            // show the results
            uiPanel.showResults(result, false);

            // notify the UI so it can perform some updating
            uiPanel.onFinished();
        });
    }

    @Override
    public void onAborted(DocResultSet result) {
        uiPanel.asyncExecOnUiThread(() -> {
            Logger.debug("Query aborted");

            // A cancelled stale query must not reset the UI state of the query that replaced it.
            if (!uiPanel.isCurrentQuery(resultSet)) {
                return;
            }

            // notify the UI so it can perform some updating
            uiPanel.onAborted(result);
        });
    }

    @Override
    public void onError(DocResultSet result, Throwable e) {
        uiPanel.asyncExecOnUiThread(() -> {
            // The error may arrive after the panel was closed; touching a disposed widget would
            // throw.
            if (uiPanel.isDisposed()) {
                return;
            }

            if (!uiPanel.isCurrentQuery(resultSet)) {
                return;
            }

            // update the UI to show the error
            uiPanel.showError(result, e);
        });
    }
}
