/*
 * On selection, records the top-level tab as the focus source before running the QueryListener's
 * query, so the value is already set when runQuery starts.
 */
package t3.utils.querytab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.FocusSource;

class RunQueryListener extends SelectionAdapter {
    final QueryListener owner;

    RunQueryListener(final QueryListener owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        this.owner.focusSource = FocusSource.TOP_LEVEL_TAB;
        this.owner.runQuery();
    }
}
