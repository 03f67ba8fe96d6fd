/*
 * Shows one connection profile in a form and writes it back. load copies the profile's server
 * page, proxy parameters, read-only flag and data-edit state into the widgets, and apply writes
 * them back in the same order. The combo index links the two: 0 is the global preference, 1 is
 * always, 2 is never. The update and deletion boxes only count for index 1.
 */
package t3.utils.connman;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.proxy.ProxySettingsPanel;

/**
 * Edits one connection profile: the server and authentication page, then the collapsible proxy
 * and options sections (read-only, data edits).
 */
class ConnectionEditor extends Composite
{
    /**
     * Order matters: load selects by this index and apply switches on it, so reordering the
     * entries would swap the modes.
     */
    private static final String[] DATA_EDIT_MODES = { "Use the global preference", "Always enabled", "Never enabled" };

    final ConnectionManagerDialog owner;
    private final ConnectionPage page;
    private final ProxySettingsPanel proxyPanel;
    private final Button readOnlyButton;
    private final Combo dataEditCombo;
    private final Button updatesButton;
    private final Button deletionsButton;

    ConnectionEditor( final ConnectionManagerDialog owner, final Composite parent )
    {
        super( parent, SWT.NONE );
        this.owner = owner;
        setLayout( GridLayoutFactory.fillDefaults().create() );

        page = new ConnectionPage( owner, this );
        GridDataFactory.fillDefaults().grab( true, false ).applyTo( page );

        final ToggleRefreshPane proxyPane = new ToggleRefreshPane( this, this );
        proxyPane.setTitle( "Proxy" );
        GridDataFactory.fillDefaults().grab( true, false ).applyTo( proxyPane );
        proxyPane.getBody().setLayout( GridLayoutFactory.fillDefaults().create() );
        proxyPanel = new ProxySettingsPanel( proxyPane.getBody() );
        GridDataFactory.fillDefaults().grab( true, false ).applyTo( proxyPanel );

        final ToggleRefreshPane optionsPane = new ToggleRefreshPane( this, this );
        optionsPane.setTitle( "Options" );
        GridDataFactory.fillDefaults().grab( true, false ).applyTo( optionsPane );
        final Composite options = optionsPane.getBody();
        // Two columns: the read-only box spans both, and the empty labels before the update and
        // deletion boxes place them under the combo.
        options.setLayout( GridLayoutFactory.swtDefaults().numColumns( 2 ).create() );
        readOnlyButton = new Button( options, SWT.CHECK );
        readOnlyButton.setText( "Read-only connection" );
        GridDataFactory.fillDefaults().span( 2, 1 ).applyTo( readOnlyButton );
        new Label( options, SWT.NONE ).setText( "Data edits:" );
        dataEditCombo = new Combo( options, SWT.READ_ONLY );
        dataEditCombo.setItems( DATA_EDIT_MODES );
        // Choosing a mode enables or greys out the two boxes at once.
        dataEditCombo.addListener( SWT.Selection, e -> updateDataEditFlags() );
        new Label( options, SWT.NONE );
        updatesButton = new Button( options, SWT.CHECK );
        updatesButton.setText( "Allow updates" );
        new Label( options, SWT.NONE );
        deletionsButton = new Button( options, SWT.CHECK );
        deletionsButton.setText( "Allow deletions" );
    }

    void load( final ConnectionId profile, final boolean savedPassword )
    {
        page.load( profile, savedPassword );
        proxyPanel.setParameters( profile.getProxyParameters() );
        readOnlyButton.setSelection( profile.isReadOnly() );
        final EnableState state = profile.getEnableState();
        // Always wins over never when both are set, and a state with neither gives index 0, the
        // global preference.
        dataEditCombo.select( state.isAlwaysEnabled() ? 1 : state.isNeverEnabled() ? 2 : 0 );
        updatesButton.setSelection( state.isAlwaysUpdateEnabled() );
        deletionsButton.setSelection( state.isAlwaysDeletionEnabled() );
        // Needed because select fires no Selection event, so the boxes would otherwise keep the
        // enabled state of the previous profile.
        updateDataEditFlags();
    }

    /**
     * Writes the editor into the profile.
     *
     * @return whether the password is to be saved
     * @throws RuntimeException when a field is invalid
     */
    boolean apply( final ConnectionId profile )
    {
        // Runs before anything is written, so an invalid proxy throws before the profile is
        // touched.
        proxyPanel.validate();
        final boolean savePassword = page.apply( profile );
        profile.setProxyParameters( proxyPanel.getParameters() );
        profile.setReadOnly( readOnlyButton.getSelection() );
        // A fresh state built from the stored mode; it is changed below and only reaches the
        // profile through setEnableState.
        final EnableState state = profile.getEnableState();
        switch( dataEditCombo.getSelectionIndex() )
        {
            case 1 -> {
                state.setAlwaysEnabled();
                // The boxes are read only in the always mode: always with only updates ticked
                // enables updates and disables deletions.
                if( updatesButton.getSelection() ) state.enableAlwaysForUpdate(); else state.disableUpdate();
                if( deletionsButton.getSelection() ) state.enableAlwaysForDeletion(); else state.disableDeletion();
            }
            case 2 -> state.setNeverEnabled();
            // Also covers index -1, when nothing is selected.
            default -> state.setGlobalDefault();
        }
        profile.setEnableState( state );
        return savePassword;
    }

    private void updateDataEditFlags( )
    {
        // Index 1 is "Always enabled".
        final boolean always = dataEditCombo.getSelectionIndex() == 1;
        updatesButton.setEnabled( always );
        deletionsButton.setEnabled( always );
    }
}
