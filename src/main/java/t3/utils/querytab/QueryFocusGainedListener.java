/*
 * When the watched widget gains focus, activates the QueryListener's editor and then records the
 * top-level tab as the focus source.
 */
package t3.utils.querytab;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.FocusSource;

class QueryFocusGainedListener extends FocusAdapter {
    final QueryListener owner;

    QueryFocusGainedListener(final QueryListener owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(final FocusEvent me) {
        this.owner.activateEditor();
        this.owner.focusSource = FocusSource.TOP_LEVEL_TAB;
    }
}
