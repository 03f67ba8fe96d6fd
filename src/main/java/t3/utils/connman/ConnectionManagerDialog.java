/*
 * Lists the stored connection profiles in a table and edits a working copy of the selected one
 * beside it. Selecting a row copies that profile into current and loads it into the
 * ConnectionEditor. Save and Connect both run applyChanges, which validates the editor into a
 * fresh copy, stores it and its password through the manager's stores, and selects it again. New,
 * Delete and URI import write to the connection store at once and then refresh the table.
 * createDialogArea must build the table, editor and details pane before select or refreshList can
 * run.
 */
package t3.utils.connman;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.utils.AppPaths;
import t3.utils.connman.d.AuthDescriptions;
import t3.utils.gui.dialogs.ErrorDialogs;
import t3.utils.gui.dialogs.MessageDialogs;

/**
 * The connection manager: the list of connection profiles (add, edit, delete, import and export
 * URIs) and the editor of the selected one. "Connect" connects the selected profile: in the
 * program it opens the connection in the main window; when the dialog is used to pick a connection
 * (selectMode) it returns {@link #CONNECT_ID} and the caller connects {@link #getSelectedProfile()}.
 */
public class ConnectionManagerDialog extends Dialog
{
    /**
     * Custom button id set above the JFace client id; it is both the Connect button's id and the
     * return code set when Connect succeeds.
     */
    public static final int CONNECT_ID = IDialogConstants.CLIENT_ID + 10;

    private final ConnectionManager manager;
    /**
     * When true, Connect only sets the return code and closes, and the caller opens
     * getSelectedProfile; when false, the dialog opens the connection itself through the manager.
     */
    private final boolean selectMode;
    Color labelColor;
    /**
     * Evaluated on each call, so it gives the data directory at export time rather than at dialog
     * creation.
     */
    final Supplier<String> exportPathProvider = ( ) -> String.valueOf( AppPaths.getDataDirectory() );
    DetailsPane detailsPane;
    private TableViewer listViewer;
    private ConnectionEditor editor;
    /**
     * A copy of the selected stored profile, not the stored object, so editor changes stay out of
     * the store until applyChanges saves them; null when nothing is selected.
     */
    private ConnectionId current;

    public ConnectionManagerDialog( final Shell shell, final ConnectionManager manager, final boolean selectMode )
    {
        super( shell );
        this.manager = manager;
        this.selectMode = selectMode;
        // Adds resizing to the default dialog style; the details pane scrolls when the window is
        // smaller than the editor.
        setShellStyle( getShellStyle() | SWT.RESIZE );
    }

    /**
     * The profile shown in the editor (with the changes applied), or null.
     */
    public ConnectionId getSelectedProfile( )
    {
        return current;
    }

    @Override
    protected void configureShell( final Shell shell )
    {
        super.configureShell( shell );
        shell.setText( "Connection Manager" );
    }

    @Override
    protected Control createDialogArea( final Composite parent )
    {
        labelColor = parent.getDisplay().getSystemColor( SWT.COLOR_WIDGET_FOREGROUND );
        final Composite area = (Composite) super.createDialogArea( parent );
        area.setLayout( GridLayoutFactory.swtDefaults().numColumns( 2 ).equalWidth( false ).create() );

        final Composite left = new Composite( area, SWT.NONE );
        left.setLayout( GridLayoutFactory.fillDefaults().create() );
        // The hints give the table about 420 by 400 pixels and the editor 480 by 400 at first;
        // grab lets both halves grow when the window is resized.
        GridDataFactory.fillDefaults().grab( true, true ).hint( 420, 400 ).applyTo( left );
        createList( left );
        final Composite listButtons = new Composite( left, SWT.NONE );
        listButtons.setLayout( GridLayoutFactory.fillDefaults().numColumns( 4 ).equalWidth( true ).create() );
        button( listButtons, "New" ).addListener( SWT.Selection, e -> addProfile() );
        button( listButtons, "Delete" ).addListener( SWT.Selection, e -> deleteProfile() );
        button( listButtons, "Import URI" ).addSelectionListener( new ImportUriListener( this ) );
        button( listButtons, "Export URI" ).addSelectionListener( new ExportUriListener( this ) );

        final Composite right = new Composite( area, SWT.NONE );
        right.setLayout( GridLayoutFactory.fillDefaults().create() );
        GridDataFactory.fillDefaults().grab( true, true ).applyTo( right );
        detailsPane = new DetailsPane( right );
        GridDataFactory.fillDefaults().grab( true, true ).hint( 480, 400 ).applyTo( detailsPane );
        // The editor is created inside the pane and then set as its content, which is what
        // computeMinSize measures.
        editor = new ConnectionEditor( this, detailsPane );
        detailsPane.setContent( editor );
        final Composite editButtons = new Composite( right, SWT.NONE );
        editButtons.setLayout( GridLayoutFactory.fillDefaults().numColumns( 2 ).equalWidth( true ).create() );
        GridDataFactory.fillDefaults().align( SWT.END, SWT.CENTER ).applyTo( editButtons );
        // Validation errors are shown in a dialog and current keeps its earlier state, because
        // applyChanges only replaces it after a successful save.
        button( editButtons, "Save" ).addListener( SWT.Selection, e -> {
            try
            {
                applyChanges();
            } catch( final Exception ex )
            {
                showError( ex );
            }
        } );
        button( editButtons, "Reset" ).addSelectionListener( new ResetSelectionListener( this ) );

        // Runs after the list, editor and pane exist because select uses all three; with no
        // profiles the editor starts disabled.
        refreshList();
        final List<ConnectionId> profiles = manager.getConnectionStore().getAll();
        select( profiles.isEmpty() ? null : profiles.get( 0 ) );
        return area;
    }

    @Override
    protected void createButtonsForButtonBar( final Composite parent )
    {
        createButton( parent, CONNECT_ID, "Connect", true );
        createButton( parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false );
    }

    @Override
    protected void buttonPressed( final int buttonId )
    {
        // Every other button, such as Close, keeps the default Dialog handling.
        if( buttonId != CONNECT_ID )
        {
            super.buttonPressed( buttonId );
            return;
        }
        if( current == null )
        {
            return;
        }
        // Unsaved edits are stored before connecting; if they fail validation the error is shown
        // and the dialog stays open.
        try
        {
            applyChanges();
        } catch( final Exception e )
        {
            showError( e );
            return;
        }
        if( !selectMode )
        {
            manager.openConnection( current, false, ConnectionOperation.CONNECT );
        }
        setReturnCode( CONNECT_ID );
        close();
    }

    /**
     * Saves the edited profile (and its password when "Save password" is checked).
     *
     * @throws Exception when a field is invalid
     */
    void applyChanges( ) throws Exception
    {
        if( current == null )
        {
            return;
        }
        // The editor writes into a copy, so a field that fails validation part way through leaves
        // current untouched.
        final ConnectionId edited = current.copy();
        final boolean savePassword = editor.apply( edited );
        manager.getConnectionStore().save( edited );
        // Passing null when "Save password" is off removes any password stored earlier for this
        // id.
        manager.getCredentialStore().setPassword( edited.getId(), savePassword ? edited.getPassword() : null );
        current = edited;
        // Refreshing replaces the table input, so the saved profile is selected again afterwards.
        refreshList();
        listViewer.setSelection( new StructuredSelection( current ) );
    }

    /**
     * Drops the unsaved edits of the selected profile.
     */
    void reset( )
    {
        // Looks the profile up in the store again, so select loads the last saved version and
        // copies it in turn.
        select( current == null ? null : manager.getConnectionStore().find( current.getId() ) );
    }

    void showError( final Exception e )
    {
        Logger.debug( e );
        ErrorDialogs.showError( getShell(), "Connection Manager", e.getMessage() );
    }

    /**
     * The profiles to export.
     */
    List<ConnectionId> getModel( )
    {
        return manager.getConnectionStore().getAll();
    }

    /**
     * Adds a profile for each MongoDB URI of the text (URIs separated by blank lines; lines
     * starting with "//" are ignored) and saves the passwords they carry. With select, the last
     * one imported is selected. URIs that cannot be read are reported together.
     */
    void importUri( final String text, final boolean select )
    {
        final List<String> errors = new ArrayList<>();
        ConnectionId last = null;
        // Each URI is saved on its own: one that throws a RuntimeException is recorded and the
        // loop goes on, so the other URIs are still stored.
        for( final String uri : splitUris( text ) )
        {
            try
            {
                final ConnectionId profile = ConnectionId.fromUri( uri );
                manager.getConnectionStore().save( profile );
                if( profile.getPassword() != null )
                {
                    manager.getCredentialStore().setPassword( profile.getId(), profile.getPassword() );
                }
                last = profile;
            } catch( final RuntimeException e )
            {
                errors.add( uri + ": " + e.getMessage() );
            }
        }
        // The table is refreshed once after the loop, even when every URI failed.
        refreshList();
        if( select && last != null )
        {
            select( last );
        }
        if( !errors.isEmpty() )
        {
            // All failures go into one error dialog, one line per URI with its message.
            showError( new IllegalArgumentException( "Could not import:\n" + String.join( "\n", errors ) ) );
        }
    }

    static List<String> splitUris( final String text )
    {
        final String commentsRemoved = Arrays.stream( text.split( "\\n" ) )
            .filter( line -> !line.strip().startsWith( "//" ) )
            .collect( Collectors.joining( "\n" ) );
        return Arrays.stream( commentsRemoved.split( "\\s*\\n\\s*\\n\\s*" ) )
            .map( String::strip ).filter( uri -> !uri.isEmpty() ).toList();
    }

    private void createList( final Composite parent )
    {
        final Composite tableHolder = new Composite( parent, SWT.NONE );
        GridDataFactory.fillDefaults().grab( true, true ).applyTo( tableHolder );
        final TableColumnLayout columns = new TableColumnLayout();
        tableHolder.setLayout( columns );
        // SWT.SINGLE allows only one selected row, which getFirstElement and current rely on.
        listViewer = new TableViewer( tableHolder, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL );
        listViewer.getTable().setHeaderVisible( true );
        listViewer.setContentProvider( ArrayContentProvider.getInstance() );
        // The three equal weights split the table width evenly between the columns.
        column( columns, "Name", 3, profile -> profile.getName() );
        column( columns, "Server", 3, profile -> profile.getServer() );
        column( columns, "Security", 3, profile -> AuthDescriptions.describe( profile ) );
        listViewer.addSelectionChangedListener( e -> {
            final Object selected = ( (IStructuredSelection) e.getSelection() ).getFirstElement();
            // Empty selections are ignored, and the equality check keeps select from reloading the
            // profile already in the editor, and so dropping its edits, when select or
            // applyChanges sets the selection themselves.
            if( selected != null && !selected.equals( current ) )
            {
                select( (ConnectionId) selected );
            }
        } );
        // Double-clicking a row acts like the Connect button, including saving the current edits
        // first.
        listViewer.addDoubleClickListener( e -> buttonPressed( CONNECT_ID ) );
    }

    private void column( final TableColumnLayout columns, final String title, final int weight,
                         final java.util.function.Function<ConnectionId, String> text )
    {
        final TableViewerColumn column = new TableViewerColumn( listViewer, SWT.NONE );
        column.getColumn().setText( title );
        columns.setColumnData( column.getColumn(), new ColumnWeightData( weight ) );
        // Elements are cast to ConnectionId, matching the profile list that refreshList sets as
        // input.
        column.setLabelProvider( new ColumnLabelProvider() {
            @Override
            public String getText( final Object element )
            {
                return text.apply( (ConnectionId) element );
            }
        } );
    }

    private void refreshList( )
    {
        // Reads a fresh list from the store each time; the selection is not restored here, so
        // callers select afterwards.
        listViewer.setInput( manager.getConnectionStore().getAll() );
    }

    private void select( final ConnectionId profile )
    {
        current = profile == null ? null : profile.copy();
        // With null the editor is disabled, and the table selection is left as it was.
        editor.setEnabled( current != null );
        if( current != null )
        {
            final String savedPassword = manager.getCredentialStore().getPassword( current.getId() );
            // A password the profile already holds wins; the stored one only fills a missing
            // password.
            if( current.getPassword() == null )
            {
                current.setPassword( savedPassword );
            }
            // The flag checks "Save password" exactly when a password is stored for this id.
            editor.load( current, savedPassword != null );
            listViewer.setSelection( new StructuredSelection( current ) );
        }
        // Recomputed after each load because the loaded content can change the editor's preferred
        // size.
        detailsPane.updateMinSize( detailsPane.computeMinSize() );
    }

    private void addProfile( )
    {
        final ConnectionId profile = new ConnectionId();
        profile.setName( "New Connection" );
        // Saved at once with a default name and server, so the new row shows in the table and is
        // selected for editing.
        profile.setServers( List.of( "localhost:27017" ) );
        manager.getConnectionStore().save( profile );
        refreshList();
        select( profile );
    }

    private void deleteProfile( )
    {
        if( current != null && MessageDialogs.confirm( getShell(), "Delete Connection",
            "Delete the connection \"" + current.getName() + "\"?" ) )
        {
            manager.getConnectionStore().delete( current.getId() );
            // The stored password is removed along with the profile.
            manager.getCredentialStore().setPassword( current.getId(), null );
            refreshList();
            final List<ConnectionId> profiles = manager.getConnectionStore().getAll();
            // The first remaining profile is selected, or the editor is disabled when none is
            // left.
            select( profiles.isEmpty() ? null : profiles.get( 0 ) );
        }
    }

    private static Button button( final Composite parent, final String text )
    {
        final Button button = new Button( parent, SWT.PUSH );
        button.setText( text );
        // Grabbing horizontal space lets the buttons fill the equal-width grid columns.
        GridDataFactory.fillDefaults().grab( true, false ).applyTo( button );
        return button;
    }

    /**
     * The scrolled pane around the connection editor; its minimum size follows the editor's
     * (collapsible sections change it).
     */
    static class DetailsPane extends ScrolledComposite
    {
        DetailsPane( final Composite parent )
        {
            super( parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER );
            // Expanding both ways stretches the editor to the pane; scroll bars appear only once
            // the pane is smaller than the minimum size.
            setExpandHorizontal( true );
            setExpandVertical( true );
        }

        Point computeMinSize( )
        {
            // Without content the minimum is zero; otherwise it is the content's preferred size.
            return getContent() == null ? new Point( 0, 0 ) : getContent().computeSize( SWT.DEFAULT, SWT.DEFAULT );
        }

        void updateMinSize( final Point size )
        {
            setMinSize( size );
            // layout(true, true) drops the cached sizes of all descendants so the new minimum and
            // the shown fields take effect.
            layout( true, true );
        }
    }
}
