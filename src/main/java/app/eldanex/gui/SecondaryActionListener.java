/*
 * Calls onSecondaryAction on the main view whenever the widget this listener is registered on is
 * selected.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SecondaryActionListener extends SelectionAdapter {
    final MainView view;

    SecondaryActionListener(MainView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.onSecondaryAction();
    }
}
