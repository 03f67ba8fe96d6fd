/*
 * Copies the editor's current code to the clipboard when the copy toolbar item of QueryCodeWidget
 * is pressed, after first calling the widget's activation hook.
 */
package t3.eldanex.gui.querycode;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.ColumnId;

/**
 * The class is a listener for copying code.
 * 
 */
class CopyCodeListener extends SelectionAdapter {
    final QueryCodeWidget widget;

    CopyCodeListener(QueryCodeWidget widget) {
        this.widget = widget;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.widget.onActivated();
        ColumnId.copyToClipboard(this.widget.codeEditor.getText());
    }
}
