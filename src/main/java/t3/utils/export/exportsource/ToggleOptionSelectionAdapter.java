/*
 * Copies the option checkbox of a FormatOptionsPanel into its format options on every selection,
 * then refreshes the panel state and runs its change listener.
 */
package t3.utils.export.exportsource;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleOptionSelectionAdapter extends SelectionAdapter {
    final FormatOptionsPanel owner;

    ToggleOptionSelectionAdapter(final FormatOptionsPanel owner) {
        this.owner = owner;
    }

    @Override public void widgetSelected(final SelectionEvent selectionEvent) {
        this.owner.settings.getFormatOptions().optionEnabled = this.owner.optionButton.getSelection();
        this.owner.updateState();
        this.owner.changeListener.run();
    }
}
