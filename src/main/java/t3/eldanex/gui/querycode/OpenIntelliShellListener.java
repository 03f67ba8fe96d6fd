/*
 * Opens the widget's query in IntelliShell when its toolbar item is pressed, after the activation
 * hook has run, and only while the combo shows the shell language.
 */
package t3.eldanex.gui.querycode;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The class is a listener for opening IntelliShell.
 *
 */
class OpenIntelliShellListener extends SelectionAdapter {
    final QueryCodeWidget widget;

    OpenIntelliShellListener(QueryCodeWidget widget) {
        this.widget = widget;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.widget.onActivated();
        if (this.widget.isMongoShell()) {
            this.widget.openInIntelliShell();
        }
    }
}
