/*
 * Keeps the custom quote rule in step with its checkbox. When the box is checked, the text field
 * is enabled and its current text becomes the quote rule. When it is unchecked, the rule is
 * cleared to null. The owner then refreshes its state and runs its change listener.
 */
package t3.utils.export.exportsource;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CustomQuoteSelectionAdapter extends SelectionAdapter {
    final FormatOptionsPanel owner;

    CustomQuoteSelectionAdapter(final FormatOptionsPanel owner) {
        this.owner = owner;
    }

    @Override public void widgetSelected(final SelectionEvent selectionEvent) {
        final boolean useCustomQuoteRule = this.owner.customQuoteButton.getSelection();

        this.owner.customQuoteText.setEnabled(useCustomQuoteRule);
        if (useCustomQuoteRule) {
            this.owner.settings.getFormatOptions().quoteRule = this.owner.customQuoteText.getText();
        } else {
            this.owner.settings.getFormatOptions().quoteRule = null;
        }

        this.owner.updateState();
        this.owner.changeListener.run();
    }
}
