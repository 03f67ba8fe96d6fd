/*
 * Selection listener that calls showMainView on its MainView whenever the widget it is attached to
 * is selected.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MainViewListener extends SelectionAdapter {

    final MainView owner;

    MainViewListener(MainView owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        owner.showMainView();
    }
}
