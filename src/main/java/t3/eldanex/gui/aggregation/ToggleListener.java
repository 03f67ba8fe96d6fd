package t3.eldanex.gui.aggregation;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The collapse/expand button of an output panel: the panel takes the whole of its sash, or shares
 * it again.
 */
class ToggleListener extends SelectionAdapter {
    final StageOutputPanel panel;

    ToggleListener(StageOutputPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Only a panel whose direct parent is a sash can take it over; anywhere else the button
        // does nothing. A second press gives the room back.
        if (panel.getParent() instanceof SashForm sash) {
            sash.setMaximizedControl(sash.getMaximizedControl() == panel ? null : panel);
        }
    }
}
