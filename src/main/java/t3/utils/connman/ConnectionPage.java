/*
 * Builds a two-column grid of labels and inputs for one connection profile. load copies a profile
 * into the widgets, apply validates the widgets and writes them into a given profile, and
 * updatePage shows or disables fields for the chosen cluster type and authentication mechanism.
 * Both combos list their enum's values in declaration order, so a combo index and the enum ordinal
 * are used interchangeably throughout.
 */
package t3.utils.connman;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The server and authentication fields of a connection profile. Changing the cluster type or the
 * mechanism shows only the fields that apply (updatePage).
 */
class ConnectionPage extends Composite
{
    /**
     * Passed to every label created on this page.
     */
    private final ConnectionManagerDialog owner;
    private final Text nameText;
    private final Combo typeCombo;
    private final Text serversText;
    private final Label replicaSetLabel;
    private final Text replicaSetText;
    private final Combo mechanismCombo;
    private final Label userLabel;
    private final Text userText;
    private final Label passwordLabel;
    private final Text passwordText;
    private final Button savePasswordButton;
    private final Label authDatabaseLabel;
    private final Text authDatabaseText;
    private final Button sslButton;

    ConnectionPage( final ConnectionManagerDialog owner, final Composite parent )
    {
        super( parent, SWT.NONE );
        this.owner = owner;
        setLayout( GridLayoutFactory.swtDefaults().numColumns( 2 ).create() );

        nameText = addText( label( "Name:" ), SWT.NONE );
        // label(...).getParent() is this page, so the combo takes the grid cell right after its
        // label.
        typeCombo = new Combo( label( "Type:" ).getParent(), SWT.READ_ONLY );
        // Items follow ClusterType.values() order, so index i stands for values()[i]; load, apply
        // and updatePage all depend on this.
        typeCombo.setItems( Arrays.stream( ClusterType.values() ).map( ClusterType::getDescription ).toArray( String[]::new ) );
        typeCombo.addSelectionListener( new PageSelectionListener( this ) );
        GridDataFactory.fillDefaults().grab( true, false ).applyTo( typeCombo );
        serversText = addText( label( "Servers:" ), SWT.NONE );
        serversText.setToolTipText( "host:port, separated by commas (a DNS seedlist has one host name without port)" );
        replicaSetLabel = themedLabel( "Replica set name:" );
        replicaSetText = addText( replicaSetLabel, SWT.NONE );

        mechanismCombo = new Combo( label( "Authentication:" ).getParent(), SWT.READ_ONLY );
        // Same index-to-ordinal rule as the type combo, here for AuthMechanism.
        mechanismCombo.setItems( Arrays.stream( AuthMechanism.values() ).map( AuthMechanism::getDisplayName ).toArray( String[]::new ) );
        mechanismCombo.addSelectionListener( new PageSelectionListener( this ) );
        GridDataFactory.fillDefaults().grab( true, false ).applyTo( mechanismCombo );
        userLabel = themedLabel( "User name:" );
        userText = addText( userLabel, SWT.NONE );
        passwordLabel = themedLabel( "Password:" );
        // SWT.PASSWORD masks the typed characters.
        passwordText = addText( passwordLabel, SWT.PASSWORD );
        // An empty label fills the first column so the check box lines up under the input fields.
        new Label( this, SWT.NONE );
        savePasswordButton = new Button( this, SWT.CHECK );
        savePasswordButton.setText( "Save password" );
        authDatabaseLabel = themedLabel( "Authentication DB:" );
        authDatabaseText = addText( authDatabaseLabel, SWT.NONE );

        // Same filler before the SSL check box.
        new Label( this, SWT.NONE );
        sslButton = new Button( this, SWT.CHECK );
        sslButton.setText( "Use SSL/TLS" );
    }

    /**
     * Fills the fields from the profile; savedPassword tells whether its password is saved.
     */
    void load( final ConnectionId profile, final boolean savedPassword )
    {
        // SWT's setText rejects null, so the name, servers, replica set name, user name and auth
        // database must be non-null; only the password is mapped from null to "".
        nameText.setText( profile.getName() );
        typeCombo.select( profile.getClusterType().ordinal() );
        serversText.setText( String.join( ", ", profile.getServers() ) );
        replicaSetText.setText( profile.getReplicaSetName() );
        mechanismCombo.select( profile.getMechanism().ordinal() );
        userText.setText( profile.getUserName() );
        passwordText.setText( profile.getPassword() == null ? "" : profile.getPassword() );
        savePasswordButton.setSelection( savedPassword );
        authDatabaseText.setText( profile.getAuthDatabase() );
        sslButton.setSelection( profile.isSsl() );
        // Runs last so the shown fields match the combo entries just selected.
        updatePage();
    }

    /**
     * Writes the fields into the profile.
     *
     * @return whether the password is to be saved
     * @throws IllegalArgumentException when a field is invalid
     */
    boolean apply( final ConnectionId profile )
    {
        // Every check comes before the first setter, so an invalid field throws with the profile
        // left unchanged.
        final String name = nameText.getText().strip();
        if( name.isEmpty() )
        {
            throw new IllegalArgumentException( "Please enter a name for the connection." );
        }
        // Relies on load having selected a type; with no selection the index is -1.
        final ClusterType type = ClusterType.values()[ typeCombo.getSelectionIndex() ];
        // Example: "a:27017, , b" becomes ["a:27017", "b"]; empty pieces are dropped.
        final List<String> servers = Arrays.stream( serversText.getText().split( "," ) )
            .map( String::strip ).filter( s -> !s.isEmpty() ).toList();
        if( servers.isEmpty() )
        {
            throw new IllegalArgumentException( "Please enter the server address." );
        }
        // A DNS seedlist takes exactly one host with no port: "db" passes, while "db:27017" or "a,
        // b" fail.
        if( type.isDNSSeedlist() && ( servers.size() != 1 || servers.get( 0 ).contains( ":" ) ) )
        {
            throw new IllegalArgumentException( "A DNS seedlist needs one host name without port." );
        }
        for( final String server : servers )
        {
            // The text after the last colon must be one to five digits: "h:27017" passes, "h:" and
            // "h:abc" fail, and a host with no colon is not checked.
            final int colon = server.lastIndexOf( ':' );
            if( colon >= 0 && !server.substring( colon + 1 ).matches( "\\d{1,5}" ) )
            {
                throw new IllegalArgumentException( "Invalid port in " + server );
            }
        }
        final AuthMechanism mechanism = AuthMechanism.values()[ mechanismCombo.getSelectionIndex() ];

        profile.setName( name );
        profile.setClusterType( type );
        // The scheme follows the type: SRV for a DNS seedlist, STANDARD otherwise.
        profile.setScheme( type.isDNSSeedlist() ? ConnectionScheme.SRV : ConnectionScheme.STANDARD );
        profile.setServers( servers );
        // Fields that do not apply are cleared: the replica set name outside replica sets, the
        // user name and auth database for NONE, and the password (null) when the mechanism takes
        // none or the field is empty. The password is not stripped, so surrounding spaces are
        // kept.
        profile.setReplicaSetName( type.isReplicaSet() ? replicaSetText.getText().strip() : "" );
        profile.setMechanism( mechanism );
        profile.setUserName( mechanism == AuthMechanism.NONE ? "" : userText.getText().strip() );
        profile.setPassword( usesPassword( mechanism ) && !passwordText.getText().isEmpty() ? passwordText.getText() : null );
        profile.setAuthDatabase( mechanism == AuthMechanism.NONE ? "" : authDatabaseText.getText().strip() );
        profile.setSsl( sslButton.getSelection() );
        // True only when the box is checked and the mechanism uses a password.
        return savePasswordButton.getSelection() && usesPassword( mechanism );
    }

    /**
     * Shows the replica set name only for a replica set, and the user, password and
     * authentication database only for mechanisms that use them.
     */
    void updatePage( )
    {
        final int typeIndex = typeCombo.getSelectionIndex();
        final int mechanismIndex = mechanismCombo.getSelectionIndex();
        // An index of -1 (nothing selected) counts as no replica set and as mechanism NONE, so
        // this can run before load.
        final boolean replicaSet = typeIndex >= 0 && ClusterType.values()[ typeIndex ].isReplicaSet();
        final AuthMechanism mechanism = mechanismIndex >= 0 ? AuthMechanism.values()[ mechanismIndex ] : AuthMechanism.NONE;

        setShown( replicaSetLabel, replicaSetText, replicaSet );
        // The user name applies to every mechanism except NONE, MONGODB_AWS and OIDC.
        setShown( userLabel, userText, mechanism != AuthMechanism.NONE && mechanism != AuthMechanism.MONGODB_AWS
            && mechanism != AuthMechanism.OIDC );
        setShown( passwordLabel, passwordText, usesPassword( mechanism ) );
        // For mechanisms without a password the check box is disabled, not hidden.
        savePasswordButton.setEnabled( usesPassword( mechanism ) );
        // The auth database field is offered only for SHA1 and SHA256.
        setShown( authDatabaseLabel, authDatabaseText, mechanism == AuthMechanism.SHA1 || mechanism == AuthMechanism.SHA256 );
        // Asks the parent to lay out again around the changed fields.
        requestLayout();
    }

    private static boolean usesPassword( final AuthMechanism mechanism )
    {
        // These four mechanisms are the ones whose password field is shown and whose password
        // apply keeps.
        return mechanism == AuthMechanism.SHA1 || mechanism == AuthMechanism.SHA256 || mechanism == AuthMechanism.LDAP
            || mechanism == AuthMechanism.KERBEROS;
    }

    private static void setShown( final Label label, final Text text, final boolean shown )
    {
        // Only the label is hidden; the field stays visible but disabled, and neither is excluded
        // from the grid, so rows keep their places.
        label.setVisible( shown );
        text.setEnabled( shown );
    }

    private Label label( final String text )
    {
        // PlainLabel is used for the fixed rows, while themedLabel is used for the labels that
        // setShown toggles.
        final Label label = new PlainLabel( owner, this, SWT.NONE );
        label.setText( text );
        return label;
    }

    private Label themedLabel( final String text )
    {
        final Label label = new ThemedLabel( owner, this, SWT.NONE );
        label.setText( text );
        return label;
    }

    private Text addText( final Label label, final int style )
    {
        final Text text = new Text( label.getParent(), SWT.BORDER | style );
        // The hint of 250 sets the preferred width; grab lets the field widen with the page.
        GridDataFactory.fillDefaults().grab( true, false ).hint( 250, SWT.DEFAULT ).applyTo( text );
        return text;
    }
}
