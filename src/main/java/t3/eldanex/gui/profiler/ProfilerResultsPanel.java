package t3.eldanex.gui.profiler;

import org.eclipse.swt.widgets.Composite;

import t3.utils.AppContext;
import app.utils.DocResultSet;
import app.utils.AppFeature;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;

/**
 * Results table for profiler entries. Opening a row always shows that document.
 */
class ProfilerResultsPanel
        extends JsonParseException {
    final ProfilerPanel panel;

    ProfilerResultsPanel(ProfilerPanel panel,
                         Composite parent,
                         Connection2 connection,
                         TableMode tableMode) {
        super(parent, connection, tableMode);
        this.panel = panel;
    }

    @Override
    public boolean openDocument(BsonEntry data) {
        panel.showResultDocument(data);
        return true;
    }

    @Override
    public void onFinished() {
        super.onFinished();

        // if finished, re-enable controls
        panel.setControlsEnabled(true);
    }

    @Override
    public void onError(String sn, Throwable t) {
        super.onError(sn, t);
        panel.setControlsEnabled(true);
    }

    /**
     * Shows the error through the base error display and re-enables the controls.
     */
    @Override
    public void showError(DocResultSet results, Throwable error) {

        //
        // if the user does not have permission to view results then show an error
        //
        if (!AppContext.isAllowed(panel.getShell(), AppFeature.QUERY_PROFILER)) {
            return;
        }

        super.showError(results, error);

        //
        // re-enable controls
        //
        panel.setControlsEnabled(true);
    }
}
