package t3.eldanex.gui.profiler;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.AppContext;
import app.utils.AppFeature;

/**
 * Radio-style handler. Selecting off clears on, marks the profiler disabled and re-runs the
 * results query.
 */
class ProfilerOffListener
        extends SelectionAdapter {
    final ProfilerPanel panel;

    ProfilerOffListener(ProfilerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {

        // SWT also sends a selection event to the button being deselected; only the newly selected
        // one acts.
        if (!panel.offButton.getSelection()) {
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
        // button, the final state will be off.
        //
        panel.onButton.setSelection(false);

        //
        // disable controls
        //
        panel.setControlsEnabled(false);

        panel.profilerEnabled = false;
        panel.setCollectionEnabled(false);

        //
        // refresh the results
        //
        panel.refreshResults();
    }
}
