/*
 * Selection listener that calls toggle on its MainView whenever the widget it is attached to is
 * selected.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleListener extends SelectionAdapter {

    final MainView owner;

    ToggleListener(MainView owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        owner.toggle();
    }

}
