package t3.eldanex.gui.querycode;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.query.model.FindQuery;

/**
 * The class is a listener for opening the query in a Collection Tab.
 * 
 */
class OpenCollectionListener extends SelectionAdapter {
    final QueryCodeWidget widget;

    OpenCollectionListener(QueryCodeWidget widget) {
        this.widget = widget;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.widget.onActivated();
        // Repeats the button's enablement test, so the action runs only for "MongoDB Shell" with a
        // find query.
        if (this.widget.isMongoShell() && this.widget.queryTarget instanceof FindQuery) {
            this.widget.openInCollectionTab();
        }
    }
}
