/*
 * On each selection, tells the main view whether the tracked item has a selection, passing true
 * when its selection is non-null and false otherwise.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.selection.SelectionTracker;

class SelectionEnabledListener extends SelectionAdapter {
    final MainView view;

    final SelectionTracker item;

    SelectionEnabledListener(MainView view, SelectionTracker item) {
        this.view = view;
        this.item = item;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.updateSelectionState(item.getSelection() != null);
    }
}
