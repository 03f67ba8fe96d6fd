/*
 * Handles a selection in the filter panel's duration combo. It first checks the QUERY_PROFILER
 * permission, then disables the profiler panel's controls and collection combo and asks it to
 * refresh its results; a denied check changes nothing.
 */
package t3.eldanex.gui.profiler;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.AppContext;
import app.utils.AppFeature;

class DurationListener
        extends SelectionAdapter {
    final ProfilerFilterPanel panel;

    DurationListener(ProfilerFilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        //
        // if the user does not have permission to view results then show an error
        //
        if (!AppContext.isAllowed(panel.panel.getShell(), AppFeature.QUERY_PROFILER)) {
            return;
        }

        panel.panel.setControlsEnabled(false);
        panel.panel.setCollectionEnabled(false);

        panel.panel.refreshResults();
    }
}
