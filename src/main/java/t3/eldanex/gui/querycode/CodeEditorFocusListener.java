package t3.eldanex.gui.querycode;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * The class is a listener for activating the widget.
 *
 */
class CodeEditorFocusListener extends FocusAdapter {
    /**
     * The widget to notify when the editor gains focus; it is set once at construction.
     */
    final QueryCodeWidget widget;

    CodeEditorFocusListener(QueryCodeWidget widget) {
        this.widget = widget;
    }

    @Override
    public void focusGained(FocusEvent event) {
        // Treats focus in the code editor the same as any other interaction with the tab.
        this.widget.onActivated();
    }
}
