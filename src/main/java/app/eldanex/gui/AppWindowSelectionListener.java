/*
 * Forwards a selection event to the main view's application window and asks that window to
 * activate.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AppWindowSelectionListener extends SelectionAdapter {
    final MainView view;

    AppWindowSelectionListener(MainView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.appWindow.activate();
    }
}
