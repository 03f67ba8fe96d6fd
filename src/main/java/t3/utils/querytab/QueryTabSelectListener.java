/*
 * On tab selection, marks the top-level tab as the focus source, hides the QueryListener's results
 * and then updates its actions, so the actions are updated after the results are hidden.
 */
package t3.utils.querytab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.FocusSource;

class QueryTabSelectListener extends SelectionAdapter {
    final QueryListener owner;

    QueryTabSelectListener(final QueryListener owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        this.owner.focusSource = FocusSource.TOP_LEVEL_TAB;
        this.owner.hideResults();
        this.owner.updateActions();
    }
}
