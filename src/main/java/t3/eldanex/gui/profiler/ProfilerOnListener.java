package t3.eldanex.gui.profiler;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.AppContext;
import app.utils.AppFeature;

/**
 * The counterpart to ProfilerOffListener: selecting on clears off, marks the profiler enabled and
 * re-runs the query.
 */
class ProfilerOnListener
        extends SelectionAdapter {
    final ProfilerPanel panel;

    ProfilerOnListener(ProfilerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {

        // Ignore the event sent to the button being deselected.
        if (!panel.onButton.getSelection()) {
            return;
        }

        //
        // if the user does not have permission to view results then show an error
        //
        if (!AppContext.isAllowed(panel.getShell(), AppFeature.QUERY_PROFILER)) {
            return;
        }

        //
        // Even if someone selects both the on and off
        // button, the final state will be on.
        //
        panel.offButton.setSelection(false);

        //
        // disable controls
        //
        panel.setControlsEnabled(false);

        panel.profilerEnabled = true;
        panel.setCollectionEnabled(false);

        //
        // refresh the results
        //
        panel.refreshResults();
    }
}
