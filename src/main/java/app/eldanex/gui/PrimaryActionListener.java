/*
 * Calls onPrimaryAction on the main view each time the widget this listener is attached to is
 * selected.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PrimaryActionListener extends SelectionAdapter {
    final MainView view;

    PrimaryActionListener(MainView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.onPrimaryAction();
    }
}
