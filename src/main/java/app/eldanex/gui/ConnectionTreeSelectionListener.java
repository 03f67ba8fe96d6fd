/*
 * On selection, asks the main view to show the view identified by the string "connectionTree".
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConnectionTreeSelectionListener extends SelectionAdapter {
    final MainView view;

    ConnectionTreeSelectionListener(MainView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.showView("connectionTree");
    }
}
