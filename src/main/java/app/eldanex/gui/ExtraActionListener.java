/*
 * Relays each selection of the widget this listener is attached to by calling onExtraAction on the
 * main view.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExtraActionListener extends SelectionAdapter {

    final MainView view;

    ExtraActionListener(MainView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.onExtraAction();
    }
}
