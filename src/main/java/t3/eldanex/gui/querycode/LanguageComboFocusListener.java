package t3.eldanex.gui.querycode;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * The class is a listener for activating the widget.
 * 
 */
class LanguageComboFocusListener extends FocusAdapter {
    /**
     * The widget to notify when the language combo gains focus.
     */
    final QueryCodeWidget widget;

    LanguageComboFocusListener(QueryCodeWidget widget) {
        this.widget = widget;
    }

    @Override
    public void focusGained(FocusEvent event) {
        // Focus on the combo counts as activating the tab.
        this.widget.onActivated();
    }
}
