/*
 * Builds the export text for a list of connection profiles and shows it in a resizable dialog with
 * a checkable profile list on the left and a read-only text on the right. The caller sets the
 * model, title and path provider before the dialog opens. Whenever the checked profiles or the
 * passwords box change, updateText rebuilds the text from the checked profiles. Copy and Save
 * always take the text as currently shown.
 */
package t3.utils.connman;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.gui.dialogs.ErrorDialogs;

/**
 * Shows the URIs of the checked connection profiles, one "// name" line and one URI per profile,
 * to copy or save. The text imports again with the Import URI button.
 */
class ExportDialog extends Dialog
{
    /**
     * Starts as the constructor's choice and then follows the "Include passwords" box, so it
     * reflects the last toggle.
     */
    private boolean includePasswords;
    /**
     * Read once in createDialogArea, so it must be set before the dialog opens; the empty default
     * shows an empty list and empty text.
     */
    private List<ConnectionId> model = List.of();
    /**
     * The default returns null, so the file dialog gets no proposed folder.
     */
    private Supplier<String> exportPathProvider = ( ) -> null;
    /**
     * Read in configureShell, so it must be set before the shell is created.
     */
    private String dialogTitle = "Export";
    private ListPane listPane;
    private Text uriText;

    ExportDialog( final Shell shell, final boolean includePasswords )
    {
        super( shell );
        this.includePasswords = includePasswords;
        setShellStyle( getShellStyle() | SWT.RESIZE );
    }

    void setModel( final List<ConnectionId> model )
    {
        this.model = model;
    }

    /**
     * Gives the folder proposed when the export is saved to a file.
     */
    void setExportPathProvider( final Supplier<String> exportPathProvider )
    {
        this.exportPathProvider = exportPathProvider;
    }

    void setDialogTitle( final String dialogTitle )
    {
        this.dialogTitle = dialogTitle;
    }

    void closeDialog( )
    {
        close();
    }

    /**
     * The export text of the profiles; passwords only with includePasswords.
     */
    static String exportUris( final List<ConnectionId> profiles, final boolean includePasswords )
    {
        // Profiles are separated by a blank line; e.g. profiles "A" and "B" give "// A\n<uri
        // A>\n\n// B\n<uri B>", and an empty list gives "".
        return profiles.stream()
            .map( profile -> "// " + profile.getName() + "\n" + profile.toUri( includePasswords ) )
            .collect( Collectors.joining( "\n\n" ) );
    }

    @Override
    protected void configureShell( final Shell shell )
    {
        super.configureShell( shell );
        shell.setText( dialogTitle );
    }

    @Override
    protected Control createDialogArea( final Composite parent )
    {
        final Composite area = (Composite) super.createDialogArea( parent );
        area.setLayout( GridLayoutFactory.swtDefaults().numColumns( 2 ).create() );

        // The pane's change callback calls updateText, which needs uriText, so it can only work
        // once the text below exists.
        listPane = new ListPane( area, this::updateText );
        GridDataFactory.fillDefaults().grab( false, true ).applyTo( listPane );
        listPane.setProfiles( model );

        final Composite right = new Composite( area, SWT.NONE );
        right.setLayout( GridLayoutFactory.fillDefaults().create() );
        GridDataFactory.fillDefaults().grab( true, true ).applyTo( right );

        final Button passwordsButton = new Button( right, SWT.CHECK );
        passwordsButton.setText( "Include passwords" );
        passwordsButton.setSelection( includePasswords );
        passwordsButton.addListener( SWT.Selection, e -> {
            includePasswords = passwordsButton.getSelection();
            updateText();
        } );

        uriText = new Text( right, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL );
        GridDataFactory.fillDefaults().grab( true, true ).hint( 500, 250 ).applyTo( uriText );

        // All profiles start checked. This goes through setChecked, which does not run the
        // callback, so updateText is called explicitly.
        listPane.setChecked( model );
        updateText();
        return area;
    }

    @Override
    protected void createButtonsForButtonBar( final Composite parent )
    {
        final Button copyButton = createButton( parent, IDialogConstants.CLIENT_ID, "Copy", false );
        copyButton.addListener( SWT.Selection, e -> copy() );
        final Button saveButton = createButton( parent, IDialogConstants.CLIENT_ID + 1, "Save...", false );
        saveButton.addListener( SWT.Selection, e -> save() );
        final Button closeButton = createButton( parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true );
        // Only the Close button is the default button, so Enter closes the dialog instead of
        // copying or saving.
        closeButton.addSelectionListener( new DialogCloseListener( this ) );
    }

    /**
     * Left empty so that button ids reach no default handling; each button acts only through the
     * listener added above.
     */
    @Override
    protected void buttonPressed( final int buttonId )
    {
        // the buttons act through their own listeners
    }

    private void updateText( )
    {
        uriText.setText( exportUris( listPane.getChecked(), includePasswords ) );
    }

    private void copy( )
    {
        // An SWT Clipboard holds native resources, so it is disposed in finally even when
        // setContents throws.
        final Clipboard clipboard = new Clipboard( getShell().getDisplay() );
        try
        {
            clipboard.setContents( new Object[] { uriText.getText() }, new Transfer[] { TextTransfer.getInstance() } );
        } finally
        {
            clipboard.dispose();
        }
    }

    private void save( )
    {
        final FileDialog fileDialog = new FileDialog( getShell(), SWT.SAVE );
        // When the provider gives null, the file dialog opens without a set folder.
        fileDialog.setFilterPath( exportPathProvider.get() );
        fileDialog.setFileName( "connections.txt" );
        // The dialog asks the user before replacing an existing file.
        fileDialog.setOverwrite( true );
        final String file = fileDialog.open();
        // null means the user cancelled, and nothing is written.
        if( file != null )
        {
            try
            {
                Files.writeString( Path.of( file ), uriText.getText(), StandardCharsets.UTF_8 );
            } catch( final IOException e )
            {
                // Write failures are shown to the user instead of being thrown out of the button
                // listener.
                ErrorDialogs.showError( getShell(), "Export URI", e );
            }
        }
    }
}
