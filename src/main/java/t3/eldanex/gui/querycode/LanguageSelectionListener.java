package t3.eldanex.gui.querycode;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The class is a listener for language selection event.
 * 
 */
class LanguageSelectionListener extends SelectionAdapter {
    final QueryCodeWidget widget;

    LanguageSelectionListener(QueryCodeWidget widget) {
        this.widget = widget;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // Every combo selection regenerates the code. If it fails, the previous language is
        // restored.
        widget.onLanguageChanged();
    }
}
