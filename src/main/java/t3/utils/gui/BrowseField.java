package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;

/**
 * A path field with a "Browse..." button that picks a file. The action runs on every key release
 * in the field.
 */
public class BrowseField extends Composite {
    final Text textField;

    public BrowseField(final Composite parent, final Runnable onKeyReleased) {
        super(parent, SWT.NONE);
        // Two columns: the text grows, the button keeps its size.
        this.setLayout(LayoutBuilder.create().columns(2).build());
        this.textField = new Text(this, SWT.BORDER | SWT.SINGLE);
        this.textField.setLayoutData(GridDataBuilder.create().grab(true, false).align(SWT.FILL, SWT.CENTER).build());
        this.textField.addKeyListener(new KeyReleaseListener(this, onKeyReleased));
        final Button browseButton = new Button(this, SWT.PUSH);
        browseButton.setText("Browse...");
        browseButton.addSelectionListener(new BrowseButtonListener(this, parent));
    }

    /**
     * Opens a file dialog starting at the field's path; returns the chosen path, or null when
     * cancelled.
     */
    String browse(final Shell shell) {
        // SWT.OPEN picks an existing file to open, not a save target.
        final FileDialog dialog = new FileDialog(shell, SWT.OPEN);
        dialog.setFileName(this.textField.getText());
        // Blocks until the dialog closes.
        return dialog.open();
    }

    public String getText() {
        return this.textField.getText();
    }
}
