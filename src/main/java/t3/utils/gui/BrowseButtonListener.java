/*
 * Fills a BrowseField's text field with the value that its browse method returns when the browse
 * button is pressed.
 */
package t3.utils.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class BrowseButtonListener extends SelectionAdapter {
    final Composite parent;
    final BrowseField owner;

    BrowseButtonListener(final BrowseField owner, final Composite parent) {
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // A null result leaves the text unchanged. Otherwise the field takes focus and the caret
        // goes after the last character, so a 12-character path puts it at offset 12.
        final String browse = this.owner.browse(this.parent.getShell());
        if (browse != null) {
            this.owner.textField.setText(browse);
            this.owner.textField.setFocus();
            this.owner.textField.setSelection(browse.length());
        }
    }
}
