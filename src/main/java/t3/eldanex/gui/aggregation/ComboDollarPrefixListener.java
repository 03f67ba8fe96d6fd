/*
 * Selection listener for the owner's combo: picking the last item replaces the text with "$" and
 * places the caret right after it, which is Point(1, 1) for that one-character text.
 */
package t3.eldanex.gui.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;

class ComboDollarPrefixListener extends SelectionAdapter {
    final StageOwner host;
    ComboDollarPrefixListener(StageOwner host) {
        this.host = host;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        int index = host.combo.getSelectionIndex();
        if (index == host.combo.getItemCount() - 1) {
            host.combo.setText("$");
            host.combo.setSelection(new Point(host.combo.getText().length(), host.combo.getText().length()));
        }
    }
}
