/*
 * A JFace MessageDialog that puts a titled group of radio buttons, one per option, under the
 * message and records which one the user selects. MessageDialogs.openOptionDialog builds and opens
 * it, then reads getSelectedOption. The static open shows a plain dialog without options through
 * MessageDialogs.openDialog.
 */
package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * A message dialog with buttons and, optionally, a group of radio options under the message.
 */
public class OptionDialog extends MessageDialog {
    private final String optionLabel;
    private final String[] options;
    /**
     * Starts at defaultOption and changes only when a radio button becomes selected; it can still
     * be read after the dialog closes, whichever button closed it.
     */
    private int selectedOption;

    OptionDialog(final Shell shell, final String title, final String message, final int kind, final String[] buttons, final int defaultIndex,
            final String optionLabel, final String[] options, final int defaultOption) {
        super(shell, title, null, message, kind, defaultIndex, buttons);
        this.optionLabel = optionLabel;
        this.options = options;
        this.selectedOption = defaultOption;
    }

    /** Opens a plain option dialog; returns the index of the pressed button, -1 if closed. */
    public static int open(final Shell shell, final String title, final String message, final int kind, final String[] buttons, final int defaultIndex) {
        return MessageDialogs.openDialog(shell, title, message, kind, buttons, defaultIndex);
    }

    @Override
    protected Control createCustomArea(final Composite parent) {
        if (this.options == null || this.options.length == 0) {
            // Returning null adds no custom area, so with no options this is a plain message
            // dialog.
            return null;
        }
        final Group group = new Group(parent, SWT.NONE);
        group.setText(this.optionLabel == null ? "" : this.optionLabel);
        group.setLayout(new GridLayout(1, false));
        group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        for (int i = 0; i < this.options.length; i++) {
            final int index = i;
            final Button radio = new Button(group, SWT.RADIO);
            radio.setText(this.options[i]);
            // If defaultOption is outside 0..length-1, no radio button is selected, and that value
            // is returned unless the user picks an option.
            radio.setSelection(i == this.selectedOption);
            radio.addListener(SWT.Selection, e -> {
                // SWT also sends Selection to the radio button that loses its selection, so only
                // the newly selected button updates the index.
                if (radio.getSelection()) {
                    this.selectedOption = index;
                }
            });
        }
        return group;
    }

    int getSelectedOption() {
        return this.selectedOption;
    }
}
