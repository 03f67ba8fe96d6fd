/*
 * Collects a pasted login code and signs in with it through AuthClient without blocking the
 * dialog. Pressing OK trims the text, disables OK and sends the code. The completion then closes
 * the dialog on success, or on failure shows the hidden error line and enables OK again. The text
 * field and error label are created in createDialogArea and read in buttonPressed, so the dialog
 * area must exist before any button is handled.
 */
package t3.common.licensing.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.common.auth.AuthClient;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import t3.utils.layout.LayoutUtils;
import t3.utils.gui.dialogs.DocsEditor;

public class PasteLoginCodeDialog extends DocsEditor {

    private Text codeText = null;
    private Label errorLabel = null;

    private final AuthClient authClient;

    public PasteLoginCodeDialog(Shell parent, AuthClient authClient) {
        super(parent);

        this.authClient = authClient;
    }

    @Override
    protected boolean isResizable() {
        return false;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);

        newShell.setText("Paste login code here");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);

        container.setLayout(GridLayoutFactory.swtDefaults()
                .numColumns(1)
                .equalWidth(false)
                .spacing(5, 5)
                .margins(5, 5)
                .create());

        codeText = new Text(container, SWT.BORDER);
        codeText.setLayoutData(GridDataFactory.swtDefaults()
                .align(4, 4)
                .grab(true, true)
                .hint(200, SWT.DEFAULT)
                .create());

        errorLabel = new Label(container, SWT.NONE);
        errorLabel.setText("Sorry, something went wrong.\nPlease try to sign in again or contact support.");
        errorLabel.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
        // The label stays hidden until a login fails. Its grid cell is still reserved while it is
        // invisible, so showing it needs no new layout.
        errorLabel.setVisible(false);

        return container;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        if (buttonId == IDialogConstants.OK_ID) {
            final String code = codeText.getText().trim();
            // A blank or whitespace-only code does nothing: no request is sent, no error is shown
            // and the dialog stays open.
            if (code.isEmpty()) {
                return;
            }

            final Button okButton = getButton(IDialogConstants.OK_ID);
            // Disabling OK while the request runs stops a second press from sending the same code
            // again.
            okButton.setEnabled(false);
            errorLabel.setVisible(false);

            // The completion may arrive off the UI thread, so each branch passes its widget work
            // to LayoutUtils.asyncExec instead of touching widgets here.
            authClient.loginWithCode(code).whenComplete((ignore, error) -> {
                if (error == null) {
                    LayoutUtils.asyncExec(this::close);
                } else {
                    LayoutUtils.asyncExec(() -> {
                        // The dialog may already be closed, in which case there is nothing to update.
                        if (okButton.isDisposed() || errorLabel.isDisposed()) {
                            return;
                        }
                        okButton.setEnabled(true);
                        errorLabel.setVisible(true);
                    });
                }
            });
        } else {
            super.buttonPressed(buttonId);
        }
    }

    @Override
    protected void initializeBounds() {
        super.initializeBounds();

        // The size computed for the initial layout becomes the minimum, so the dialog cannot be
        // shrunk below it.
        getShell().setMinimumSize(getShell().getSize());
    }
}
