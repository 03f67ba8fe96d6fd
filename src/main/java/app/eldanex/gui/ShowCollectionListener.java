/*
 * Selection listener that asks the menu context's app window to show the collection for the node
 * the navigator currently has selected.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowCollectionListener extends SelectionAdapter {

    final MenuContext owner;

    ShowCollectionListener(MenuContext owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        owner.appWindow.showCollection(owner.navigator.getSelectedNode());
    }
}
