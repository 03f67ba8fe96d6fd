/*
 * Key listener for a CSV quote-character field owned by UuidByteOrder. On each key release it
 * rebuilds the owner's CSVFormat, stores the quote character as the encapsulator, and switches
 * both the preset combo and the stored preset to Custom.
 */
package t3.utils.export.exportsource;

import org.apache.commons.csv.CSVFormat;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

class QuoteCharKeyAdapter extends KeyAdapter {
    final UuidByteOrder owner;
    final Text quoteText;
    final Combo quoteCombo;

    QuoteCharKeyAdapter(final UuidByteOrder owner, final Text quoteText, final Combo quoteCombo) {
        this.owner = owner;
        this.quoteText = quoteText;
        this.quoteCombo = quoteCombo;
    }

    @Override public void keyReleased(final KeyEvent keyEvent) {
        // While a named preset is active, the format is rebuilt from that preset so the new quote
        // applies on top of the preset's defaults; a format already marked Custom keeps its
        // earlier edits.
        if (!this.owner.settings.getCsvOptions().csvPreset.equals("Custom")) {
            this.owner.csvFormat = CSVFormat.valueOf(this.owner.settings.getCsvOptions().csvPreset);
        }
        // Only the first character of the text is used; an empty field clears the encapsulator to
        // null.
        if (!this.quoteText.getText().isEmpty()) {
            final char quote = this.quoteText.getText().charAt(0);
            try {
                this.owner.csvFormat = this.owner.csvFormat.withQuote(quote);
            } catch (Exception exception) {
                // The format rejected the quote character; cancel the key event
                keyEvent.doit = false;
                return;
            }
            this.owner.settings.getCsvOptions().encapsulator = this.owner.csvFormat.getQuoteCharacter();
        } else {
            this.owner.settings.getCsvOptions().encapsulator = null;
        }

        this.quoteCombo.select(this.quoteCombo.indexOf("Custom"));
        this.owner.settings.getCsvOptions().csvPreset = "Custom";
        this.owner.updateState();
        this.owner.changeListener.run();
    }
}
