/*
 * Calls the action panel's onAction method whenever the widget this listener is registered on is
 * selected.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelSelectionListener extends SelectionAdapter {
    final ActionPanel panel;

    PanelSelectionListener(ActionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.onAction();
    }
}
