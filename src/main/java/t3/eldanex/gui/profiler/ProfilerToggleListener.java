package t3.eldanex.gui.profiler;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.eldanex.gui.profiler.model.ProfilingError;
import t3.eldanex.gui.profiler.model.ProfilingException;
import t3.eldanex.gui.profiler.util.CodeResult;
import t3.eldanex.gui.profiler.util.ProfilingStatusParser;
import t3.utils.AppContext;
import app.utils.AppFeature;
import t3.utils.analytics.EventDispatcher;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.layout.LayoutUtils;

/**
 * Asks for confirmation, then switches database profiling on or off for the selected connection.
 */
class ProfilerToggleListener
        extends SelectionAdapter {
    final ProfilerPanel panel;

    ProfilerToggleListener(ProfilerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {

        // ensure that profiler toggle is allowed
        if (!AppContext.isAllowed(panel.getShell(), AppFeature.QUERY_PROFILER)) {
            event.doit = false;
            return;
        }

        // The toggle is read after its state flips (SWT reports a radio button's selection once it
        // has changed), so enabling is true when it has just been switched off; enabled, its
        // negation, is true when it has just been switched on.
        boolean enabling = !panel.profilerToggle.isSelected();

        // ask for confirmation
        boolean enabled = enabling == false;
        String msgReplicaSet = "";
        String msgPostDisable = "";
        // The after-disable note is added only for users who can still read or enable profiling.
        if (CodeResult.canRead(panel.profilerFlags) || CodeResult.canEnable(panel.profilerFlags)) {
            msgPostDisable = "\n\nYou can continue to view the data that has already been collected.";
        }

        if (panel.connectionHolder.getInitialConnection().isReplicaSet()) {
            msgReplicaSet = "\n\nYou are enabling the MongoDB Database Profiler for only one member of the replica set. For more accurate results, enable the profiler for all the members of the replica set. Use the connection drop-down list to switch on the profiler for the other servers.";
        }

        boolean confirmed = Dialogs.confirm(
                panel.getShell(),
                enabled ? "Enabling database profiler" : "Disabling database profiler",
                enabled ? "You are enabling the MongoDB Database Profiler to collect data about find and aggregation queries that take longer than 100 milliseconds to run. " +
                        "\n\nProfiling impacts database performance and disk use. " + msgReplicaSet :
                        "You are disabling the MongoDB Database Profiler so that it stops collecting data about slow queries." + msgPostDisable
        );
        if (!confirmed) {
            event.doit = false;
            return;
        }

        // Disable all controls, etc
        panel.setControlsEnabled(false);

        // apply the new setting - this could fail due to lack of permission
        var defaultFilter = ProfilingStatusParser.defaultDocument();

        try {
            // Passes the toggle's selection as read at this point, which may differ from the
            // enabled flag computed above.
            panel.profilingStatus = panel.service.setProfilingEnabled(
                    panel.connectionHolder.getConnection(),
                    panel.databaseName,
                    defaultFilter,
                    panel.profilerToggle.isSelected()
            );
        } catch (Exception e) {
            if (e instanceof ProfilingException) {
                if (((ProfilingException) e).getCode().equals(ProfilingError.NO_PERMISSION)) {
                    // A permission failure downgrades the cached flags so the UI stops offering
                    // profiling actions.
                    panel.profilerFlags = CodeResult.NO_ACCESS;
                }
            }
            if (!LayoutUtils.isDisposed(panel.getShell())) {
                Dialogs.showException(
                        panel.getShell(),
                        String.format("Failed to %s database profiler", enabled ? "enable" : "disable"),
                        e
                );
            }
            // Vetoes the selection, so the toggle keeps its previous state after the failure.
            event.doit = false;
            panel.showStatusError(enabled, e.getMessage());
            panel.setControlsEnabled(true);

            //
            // Update the filter panel buttons to reflect
            // whether the query profiler is on or off
            //
            panel.updateButtons();

            //
            // ensure that the status banner reflects the
            // query profiler's current state
            //
            panel.updateStatusBanner();

            return;
        }

        if (panel.profilingStatus == null) {
            event.doit = false;
            panel.showStatusError(
                    enabled,
                    "Unable to get the profiler status."
            );
            panel.setControlsEnabled(true);
            return;
        }

        // The final UI refresh is queued through LayoutUtils.runOnUi rather than done inline.
        LayoutUtils.runOnUi(() -> {
            // Re-enable controls
            panel.setControlsEnabled(true);

            //
            // Update the filter panel buttons to reflect
            // whether the query profiler is on or off
            //
            panel.updateButtons();

            //
            // ensure that the status banner reflects the
            // query profiler's current state
            //
            panel.updateStatusBanner();
        });

        if (enabled) {
            EventDispatcher.INSTANCE.logQueryProfilerOnSuccess();
        } else {
            EventDispatcher.INSTANCE.logQueryProfilerOffSuccess();
        }
    }
}
