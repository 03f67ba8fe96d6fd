/*
 * Shows a modal JFace dialog with a wrapped message, the user name read-only under the label
 * chosen by the credential type, and a masked password field. The password is copied out when OK
 * is pressed, because the field's widget is gone once the dialog closes. Before that, or after a
 * cancel, getPassword gives null.
 */
package t3.utils.gui.a;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the password of a (read-only) user. open() gives 0 (OK) when the user confirms; the
 * password is then available from getPassword().
 */
public class CredentialDialog extends Dialog
{
    private final String title;
    private final String message;
    private final String user;
    private final CredentialType type;
    private Text passwordText;
    private char[] password;

    public CredentialDialog( final Shell shell, final String title, final String message, final String user,
                             final CredentialType type )
    {
        super( shell );
        this.title = title;
        this.message = message;
        this.user = user;
        this.type = type;
    }

    @Override
    protected void configureShell( final Shell shell )
    {
        super.configureShell( shell );
        shell.setText( title );
    }

    @Override
    protected Control createDialogArea( final Composite parent )
    {
        final Composite area = (Composite) super.createDialogArea( parent );
        area.setLayout( GridLayoutFactory.swtDefaults().numColumns( 2 ).create() );

        final Label messageLabel = new Label( area, SWT.WRAP );
        messageLabel.setText( message );
        // Spanning both columns with a 400-pixel width hint makes the wrapping label wrap at that
        // width rather than widen the dialog to fit its full text.
        GridDataFactory.fillDefaults().span( 2, 1 ).hint( 400, SWT.DEFAULT ).applyTo( messageLabel );

        new Label( area, SWT.NONE ).setText( type.getUserLabel() );
        final Text userText = new Text( area, SWT.BORDER | SWT.READ_ONLY );
        // A null user shows as an empty field, since SWT's setText rejects null.
        userText.setText( user == null ? "" : user );
        GridDataFactory.fillDefaults().grab( true, false ).applyTo( userText );

        new Label( area, SWT.NONE ).setText( "Password:" );
        passwordText = new Text( area, SWT.BORDER | SWT.PASSWORD );
        GridDataFactory.fillDefaults().grab( true, false ).applyTo( passwordText );
        return area;
    }

    @Override
    protected void okPressed( )
    {
        // Read before super.okPressed, which sets the OK return code and closes the dialog,
        // disposing passwordText.
        password = passwordText.getText().toCharArray();
        super.okPressed();
    }

    /**
     * The password entered, or null when the dialog was cancelled.
     */
    public char[] getPassword( )
    {
        return password;
    }

    /**
     * Closes the dialog if it is still open.
     */
    public void dispose( )
    {
        close();
    }
}
