package t3.utils.connman;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.AppWindow;
import app.utils.DocLinks;
import t3.utils.am.SshAuthMode;
import t3.utils.connman.model.ProxyAddressModel;
import t3.utils.gui.dialogs.ErrorDialogs;
import t3.veltavio.SqlFormat;
import t3.veltavio.connection.OracleRole;
import t3.veltavio.connection.SqlConnectionInfo;

/**
 * Converts between SqlConnectionInfo and JDBC URIs that carry "3t."-prefixed extension parameters.
 * It also reads and writes text blocks holding several such URIs.
 */
public final class ConnectionUriCodec {

    // The URI version number is also included in the URI itself
    private static final Integer URI_VERSION = 1;

    // Constants for the URI Extensions
    private static final String URI_VERSION_KEY = "3t.uriVersion";

    private static final String CONNECTION_NAME_KEY = "3t.connection.name";
    private static final String CONNECTION_TYPE_KEY = "3t.connection.type";
    private static final String DATABASE_NAME_KEY = "3t.databaseName";
    private static final String ORACLE_ROLE_KEY = "3t.oracle.role";
    private static final String CUSTOM_PROPERTIES_KEY = "3t.customProperties";
    private static final String TRUST_SERVER_CERTIFICATE_KEY = "3t.trustServerCertificate";

    private static final String SSH_KEY = "3t.ssh";
    private static final String SSH_ADDRESS_KEY = "3t.sshAddress";
    private static final String SSH_PORT_KEY = "3t.sshPort";
    private static final String SSH_AUTH_MODE_KEY = "3t.sshAuthMode";
    private static final String SSH_PK_PATH_KEY = "3t.sshPKPath";
    private static final String SSH_PK_PASSPHRASE_KEY = "3t.sshPKPassphrase";
    private static final String SSH_USE_PK_PASSPHRASE_KEY = "3t.sshUsePKPassphrase";
    private static final String SSH_PASSWORD_KEY = "3t.sshPassword";
    private static final String SSH_USER_KEY = "3t.sshUser";

    private static final String GROUP_KEY = "3t.group";

    /**
     * Parse URI extensions and return the connection info together with its group.
     *
     * @param connectionUri the JDBC URI (with URI extensions)
     * @return the connection info and its group, or null if the URI is not a JDBC URI
     */
    public static Pair< SqlConnectionInfo, ConnectionGroup > parseConnectionUri( final String connectionUri )
    {
        // Defaults to 1, so a URI with no extensions or an unparsable version string is read as
        // version 1.
        int uriVersion = 1;
        final var connectionInfo = new SqlConnectionInfo();

        // Parse extensions
        final var extensions = UriParser.parseExtensions( connectionUri );

        // Parse base JDBC connection URI
        final var jdbcUri = UriParser.getBaseUri( connectionUri );

        // Only "jdbc:" URIs are handled. Anything else returns null, and parseConnectionUris
        // filters out null results.
        if ( !jdbcUri.startsWith( "jdbc:" ) ) {
            return null;
        }

        final var rawJdbcUri = jdbcUri.substring( "jdbc:".length() );
        final var rawUri = URI.create( rawJdbcUri );

        // Parse driver from URI scheme
        SqlFormat sftp = null;

        // An unlisted scheme leaves the format null. A string with no scheme throws
        // NullPointerException in this switch, and parseConnectionUris catches it.
        switch ( rawUri.getScheme() ) {
            case "oracle" -> sftp = SqlFormat.ORACLE;
            case "postgresql" -> sftp = SqlFormat.POSTGRE;
            case "sqlserver" -> sftp = SqlFormat.MSSQL;
            case "db2" -> sftp = SqlFormat.DB2;
            case "sybase" -> sftp = SqlFormat.SYBASE;
            case "mysql" -> sftp = SqlFormat.MYSQL;
        }
        connectionInfo.setFormat( sftp );

        // Parse simple credentials
        final var rawUserInfo = rawUri.getRawUserInfo();

        // The user info is split at the first colon only, so an encoded password may still hold
        // further colons. URLDecoder also turns '+' back into a space, matching URLEncoder on the
        // build side.
        if ( rawUserInfo != null && !(rawUserInfo.isEmpty()) ) {
            int colonIndex = rawUserInfo.indexOf( ":" );

            if ( colonIndex >= 0 ) {
                // There's a colon, so username precedes it, and password follows
                connectionInfo.setPassword(
                    URLDecoder.decode( rawUserInfo.substring( colonIndex + 1 ), StandardCharsets.UTF_8 ).toCharArray(),
                    true );
            }

            final var username =
                URLDecoder.decode( colonIndex < 0 ? rawUserInfo : rawUserInfo.substring( 0, colonIndex ),
                    StandardCharsets.UTF_8 );

            // For Oracle the user-info name goes to the database field. This mirrors
            // buildConnectionUri, which writes getDatabase() there for Oracle.
            if ( connectionInfo.getFormat() == SqlFormat.ORACLE ) {
                connectionInfo.setDatabase( username );
            } else {
                connectionInfo.setUserName( username );
            }
        }

        // Checking the map is empty or not based on that parse URI
        if ( extensions.isEmpty() ) {
            // No extensions have been provided at all...
            Logger.debug( "Parsing URI with NO 3T extensions" );

        } else {  // Parse extensions...
            // Parse URI version string
            final String uriVersionString = UriParser.getExtension( extensions, URI_VERSION_KEY ).trim();

            // A non-numeric version only logs a warning and keeps the default of 1.
            try {
                uriVersion = Integer.parseInt( uriVersionString );
            } catch ( final NumberFormatException e ) {
                Logger.warn( "Invalid URI version string: {0}", uriVersionString );
            }

            // Only older versions are warned about. Newer versions are parsed as if current.
            if ( uriVersion < URI_VERSION ) {
                Logger.warn( "URI is from previous version" );
            }

            // Parse extended connection name
            final String connectionName = UriParser.getExtension( extensions, CONNECTION_NAME_KEY );

            if ( !connectionName.isEmpty() ) {
                connectionInfo.setName( URLDecoder.decode( connectionName, StandardCharsets.UTF_8 ) );
            }

            // Parse extended connection type
            final String connectionType = UriParser.getExtension( extensions, CONNECTION_TYPE_KEY );
            final var sft = SqlFormat.fromString( connectionType );

            // A non-empty type extension replaces the format taken from the scheme. buildConnectionUri
            // writes it from getFormat(), so variants that share a scheme can be told apart.
            if ( !connectionType.isEmpty() ) {
                connectionInfo.setFormat( sft );
            }

            // Parse Oracle-specific extensions...
            if ( connectionInfo.getFormat().isOracle() ) {
                // Parse Oracle database name extension
                final String dbName_ = UriParser.getExtension( extensions, DATABASE_NAME_KEY );

                // Oracle keeps this extension in a separate field, because the plain database
                // field holds the user-info name.
                if ( !dbName_.isEmpty() ) {
                    connectionInfo.setOracleDatabaseName( URLDecoder.decode( dbName_, StandardCharsets.UTF_8 ) );
                }

                // Parse Oracle role extension
                final String oracleRole = UriParser.getExtension( extensions, ORACLE_ROLE_KEY );

                if ( !oracleRole.isEmpty() ) {
                    connectionInfo.setOracleRole( OracleRole.fromRoleString( oracleRole ) );
                }
            } else {
                // ...then parse non-Oracle database name extension
                final String dbName = UriParser.getExtension( extensions, DATABASE_NAME_KEY );

                if ( !dbName.isEmpty() ) {
                    connectionInfo.setDatabase( URLDecoder.decode( dbName, StandardCharsets.UTF_8 ) );
                }
            }

            // Parse custom properties string, and convert back to a Map
            final String[] cpSA = UriParser.getExtension( extensions, CUSTOM_PROPERTIES_KEY )
                .split( "," );
            // The extension "a:1,b:2" becomes {a=1, b=2}. Entries without a colon are skipped,
            // each entry splits at its first colon, and a repeated name keeps its last value. An
            // empty extension yields an empty map.
            final Map< String, String > customPropertyValues = new HashMap<>();

            for ( final var cpNVP : cpSA ) {
                final int nvColonIndex = cpNVP.indexOf( ":" );

                if ( nvColonIndex >= 0 ) {
                    final var propertyName =
                        URLDecoder.decode( cpNVP.substring( 0, nvColonIndex ), StandardCharsets.UTF_8 );

                    final var propertyValue =
                        URLDecoder.decode( cpNVP.substring( nvColonIndex + 1 ), StandardCharsets.UTF_8 );

                    customPropertyValues.put( propertyName, propertyValue );
                }
            }

            // The custom properties are always replaced, even by an empty map.
            connectionInfo.setCustomProperties( customPropertyValues );

            // Parse SQL Server-specific extensions...
            final String trustServerCert = UriParser.getExtension( extensions, TRUST_SERVER_CERTIFICATE_KEY );

            if ( connectionInfo.getFormat()
                .isMSSQL() ) {
                // Parse "trust server certificate" extension
                if ( !(trustServerCert.isEmpty()) ) {
                    // Only the exact, case-sensitive "true" enables this. Any other non-empty
                    // value disables it, and an empty value leaves the current setting.
                    connectionInfo.setTrustServerCertificate( trustServerCert.equals( "true" ) );
                }
            }

            // Parse SSH extensions...
            if ( UriParser.getExtension( extensions, SSH_KEY )
                .equalsIgnoreCase( "true" ) ) {
                // SSH is enabled only when the flag is "true", in any case.
                connectionInfo.setSshEnabled( true );
                connectionInfo.setSshAddress( UriParser.getExtension( extensions, SSH_ADDRESS_KEY ) );
                final var sshPort = UriParser.getExtension( extensions, SSH_PORT_KEY );

                if ( !sshPort.isEmpty() ) {
                    // A non-numeric port throws NumberFormatException, which aborts this URI.
                    connectionInfo.setSshPort( Integer.parseInt( sshPort.strip() ) );
                }
                // The auth mode is lower-cased before lookup.
                connectionInfo.setSshAuthMode( SshAuthMode.fromString( UriParser.getExtension( extensions, SSH_AUTH_MODE_KEY )
                    .toLowerCase() ) );

                connectionInfo.setSshUser( UriParser.getExtension( extensions, SSH_USER_KEY ) );
                // The SSH password, passphrase, address, user and key path are not URL-decoded,
                // unlike the name and database fields.
                connectionInfo.setSshPassword( UriParser.getExtension( extensions, SSH_PASSWORD_KEY )
                    .toCharArray(), true );

                connectionInfo.setSshPrivateKeyPath( UriParser.getExtension( extensions, SSH_PK_PATH_KEY ) );
                connectionInfo.setSshPassphrase( UriParser.getExtension( extensions, SSH_PK_PASSPHRASE_KEY )
                    .toCharArray(), true );
                // Defaults to true. Only an explicit "false", in any case, turns it off, matching
                // the builder, which writes this key only when it is false.
                connectionInfo.setSshUsePassphrase( !(UriParser.getExtension( extensions, SSH_USE_PK_PASSPHRASE_KEY )
                    .equalsIgnoreCase( "false" )) );
            } else {
                // ...otherwise, assume no SSH extensions

                connectionInfo.setSshEnabled( false );
            }
        }

        // Parse connection address
        String host = rawUri.getHost();
        // getPort() returns -1 when the URI has no port, and the format's default port is used
        // instead.
        int port = rawUri.getPort();

        if ( host == null || host.isEmpty() ) {
            host = "127.0.0.1";
        }
        if ( port < 0 ) {
            port = connectionInfo.getFormat()
                .getDefaultPort();
        }

        connectionInfo.setAddress( host, port );

        // The group extension is read even when no other extensions are present.
        final var connectionGroup = ConnectionGroup.parse( UriParser.getExtension( extensions, GROUP_KEY ) );

        return new Pair<>( connectionInfo, connectionGroup );
    }

    /**
     * Builds a connection URI (with extensions) from connection info.
     *
     * @param connectionInfo      contains the connection information required to build a connection URI
     * @param includePassword     indicates whether to include the user credentials, if necessary
     * @param includeGroup        indicates whether to include the group, if necessary
     * @param includeExtension3T  indicates whether to include the URI extensions, if necessary
     * @return  a connection URI (with extensions)
     */
    public static String buildConnectionUri( final SqlConnectionInfo connectionInfo,
                                          final boolean includePassword,
                                          final Function<ConnectionGroup, String> getExportPath,
                                          final boolean addPasswordExtension3T,
                                          final boolean includeGroup,
                                          final boolean includeExtension3T)
    {
        final var uriBuilder = new StringBuilder();

        // Build URI scheme and host
        switch(connectionInfo.getFormat()) {
            // Variants such as ORACLE_12C share one scheme. Only the type extension keeps the
            // exact variant, so it is lost when includeExtension3T is false. Unlisted formats
            // return an empty string.
            case ORACLE, ORACLE_12C, ORACLE_12_2C_PLUS -> uriBuilder.append( "jdbc:oracle://" );
            case POSTGRE, POSTGRE_9_2 -> uriBuilder.append( "jdbc:postgresql://" );
            case MSSQL, MSSQL_2016 -> uriBuilder.append( "jdbc:sqlserver://" );
            case DB2 -> uriBuilder.append( "jdbc:db2://" );
            case SYBASE -> uriBuilder.append( "jdbc:sybase://" );
            case MYSQL, MYSQL_5_7 -> uriBuilder.append( "jdbc:mysql://" );
            default -> {
                Logger.warn( "Invalid Database is detected" );
                return "";
            }
        }

        // Add the database username if available
        String userName = (connectionInfo.getFormat()
            .isOracle() ? connectionInfo.getDatabase() : connectionInfo.getUserName());

        // User info is written only when includePassword is set and the name is non-empty. The
        // password part also needs addPasswordExtension3T, so includePassword alone yields
        // "user@".
        if ( includePassword && !(userName.isEmpty()) ) {
            // Add username
            uriBuilder.append( URLEncoder.encode( userName, StandardCharsets.UTF_8 ) );

            try {
                if ( addPasswordExtension3T && connectionInfo.getPassword() != null ) {
                    var extension3T = URLEncoder.encode( connectionInfo.getPassword().getDecrypted(), StandardCharsets.UTF_8 );
                    uriBuilder.append( ":" )
                        .append( extension3T );
                }
            } catch(Exception e) {
                 // If decryption fails, a dialog is shown and the URI continues without the
                 // password. The "@" is still appended.
                 ErrorDialogs.showError(
                     AppWindow.getInstance().getShell(),
                     "Password cannot be exported",
                     "Password could not be decrypted and will not be exported." );
            }
            uriBuilder.append( "@" );
        }

        // Add standard addressing (hosts & port)
        final List< ProxyAddressModel > proxyItem = connectionInfo.getAddresses();

        // Only the first address is exported. With no addresses the host part is empty, and the
        // parser then falls back to 127.0.0.1.
        if ( !(proxyItem.isEmpty()) ) {
            final ProxyAddressModel addressModel = proxyItem.get( 0 );
            var host = addressModel.getHost();

            if ( host.isEmpty() )
                host = "127.0.0.1";
            uriBuilder.append( host )
                .append( ":" )
                .append( addressModel.getPort() );
        }

        // Set a list to all the extensions added.
        final Set< String > extensions = new LinkedHashSet<>();

        // Build the list of export paths we are going to use
        final var exportPaths = connectionInfo.getPathElements( getExportPath );

        // Drop the last path element and any root items
        final var groupNames = exportPaths
            .subList( 0, exportPaths.size() - 1 )
            .stream()
            .filter( item -> !item.isRoot() )
            .map( NamedItem::getName )
            .toList();

        // The path elements must be non-empty, because subList(0, size - 1) throws on an empty
        // list. For example, non-root names Prod and EU followed by a last element give
        // "3t.group=Prod,EU".
        if ( includeGroup && groupNames.size() > 0 ) {
            final String groups = groupNames.stream()
                .map( groupName -> URLEncoder.encode( groupName, StandardCharsets.UTF_8 ) )
                .collect( Collectors.joining( "," ) );

            extensions.add( GROUP_KEY + "=" + groups );
        }

        // The LinkedHashSet keeps insertion order, so the group extension comes first when present
        // and duplicate entries collapse.
        if ( includeExtension3T ) {
            // URI extension: version number
            extensions.add( URI_VERSION_KEY + "=" + URI_VERSION );

            // URI extension: connection type
            extensions.add( CONNECTION_TYPE_KEY + "=" + connectionInfo.getFormat() );

            // URI extension: connection name
            if ( !(connectionInfo.getName()
                .isEmpty()) ) {
                extensions.add(
                    CONNECTION_NAME_KEY + "=" + URLEncoder.encode( connectionInfo.getName(), StandardCharsets.UTF_8 ) );
            }

            // URI extension(s): custom properties
            if ( !connectionInfo.getCustomProperties().isEmpty() ) {
                final var parameterNV_s = new ArrayList< String >();

                for (Map.Entry< String, String > entry : connectionInfo.getCustomProperties().entrySet() ) {
                    final var name = entry.getKey();
                    final var value = entry.getValue();

                    parameterNV_s.add(
                        URLEncoder.encode( name, StandardCharsets.UTF_8 ) + ":" +
                            URLEncoder.encode( value, StandardCharsets.UTF_8 ) );
                }

                // URLEncoder encodes ',' and ':', so names and values cannot break the parser's
                // splitting on those characters.
                extensions.add( CUSTOM_PROPERTIES_KEY + "=" + String.join( ",", parameterNV_s ) );
            }

            // URI extension: SQL Server's "Trust Server Certificate"
            if ( connectionInfo.getFormat()
                .isMSSQL() ) {
                // This is written for SQL Server even when false. The parser applies any non-empty
                // value.
                extensions.add(
                    TRUST_SERVER_CERTIFICATE_KEY + "=" + connectionInfo.isTrustServerCertificate() );
            }

            // URI extension: Oracle's role / database name
            if ( connectionInfo.getFormat()
                .isOracle() ) {
                // The role is always written for Oracle, as its display string, and is read back
                // through OracleRole.fromRoleString.
                extensions.add( ORACLE_ROLE_KEY + "=" + connectionInfo.getOracleRole()
                    .getDisplayString() );

                if ( !(connectionInfo.getOracleDatabaseName()
                    .isEmpty()) ) {
                    extensions.add(
                        DATABASE_NAME_KEY + "=" + URLEncoder.encode( connectionInfo.getOracleDatabaseName(), StandardCharsets.UTF_8 ) );
                }
            } else {
                // For non-Oracle formats the database goes here. For Oracle it appears only in the
                // user info, and only when includePassword is set.
                if ( !(connectionInfo.getDatabase()
                    .isEmpty()) ) {
                    extensions.add(
                        DATABASE_NAME_KEY + "=" + URLEncoder.encode( connectionInfo.getDatabase(), StandardCharsets.UTF_8 ) );
                }
            }

            // URI extensions: SSH
            if ( connectionInfo.isSshEnabled() ) {
                // The SSH address, port, auth mode, user and key path are written without URL
                // encoding.
                extensions.add( SSH_KEY + "=" + "true" );
                extensions.add( SSH_ADDRESS_KEY + "=" + connectionInfo.getSshAddress() );
                extensions.add( SSH_PORT_KEY + "=" + connectionInfo.getSshPort() );
                extensions.add( SSH_AUTH_MODE_KEY + "=" + connectionInfo.getSshAuthMode()
                    .toString() );

                if ( !(connectionInfo.getSshUser()
                    .isEmpty()) ) {
                    extensions.add( SSH_USER_KEY + "=" + connectionInfo.getSshUser() );

                    // The SSH password is written only when a user is present and
                    // addPasswordExtension3T is set.
                    if ( addPasswordExtension3T && connectionInfo.getSshPassword()
                        .hasValue() ) {
                        // '&' separates extensions, so it is replaced with "&amp;". Nothing else
                        // in this value is encoded.
                        extensions.add(
                            SSH_PASSWORD_KEY + "=" + connectionInfo.getSshPassword()
                                .getDecrypted()
                                .replaceAll( "&", "&amp;" ) );
                    }
                }

                if ( !(connectionInfo.getSshPrivateKeyPath()
                    .isEmpty()) ) {
                    extensions.add( SSH_PK_PATH_KEY + "=" + connectionInfo.getSshPrivateKeyPath() );

                    if ( addPasswordExtension3T && connectionInfo.getSshPassphrase()
                        .hasValue() ) {
                        extensions.add(
                            SSH_PK_PASSPHRASE_KEY + "=" + connectionInfo.getSshPassphrase()
                                .getDecrypted()
                                .replaceAll( "&", "&amp;" ) );
                    }

                    // Written only when false, because the parser treats a missing key as true.
                    if ( !connectionInfo.isSshUsePassphrase() ) {
                        extensions.add( SSH_USE_PK_PASSPHRASE_KEY + "=" + connectionInfo.isSshUsePassphrase() );
                    }
                }
            }
        }

        // Add extension(s) to uriBuilder if extensions are present
        if ( !(extensions.isEmpty()) ) {
            // Extensions form a query string: "?" followed by the entries joined with "&".
            uriBuilder.append( "?" )
                .append( String.join( "&", extensions ) );
        }
        return uriBuilder.toString();
    }

    /**
     * Parse a set of URIs from an input String value and return the parsed connections
     *
     * @param inputValue the set of JDBC URIs (with URI extensions)
     * @return a List of connection info and group pairs
     */
    public static List< Pair< SqlConnectionInfo, ConnectionGroup > > parseConnectionUris(
        final String inputValue )
    {
        // Drops lines that start with "//" at column 0, such as the export header and the
        // per-connection name lines.
        final String commentsRemoved = Arrays.stream( inputValue.split( "\\n" ) )
            .filter( line -> !line.startsWith( "//" ) )
            .collect( Collectors.joining( "\n" ) );

        // Entries are separated by blank lines, which may contain whitespace. Consecutive
        // non-blank lines form one entry, so "a\n\nb" gives two entries.
        return Arrays.stream( commentsRemoved.split( "\\s*\\n\\s*\\n\\s*" ) )
            .map( uri -> {
                // Any failure is logged at debug level and yields null, so one bad entry does not
                // stop the others.
                try {
                    return parseConnectionUri( uri.trim() );
                } catch (final Exception e) {
                    Logger.debug( e, "Could not parse connection URI" );
                }

                return null;
            } )
            .filter( pair -> pair != null )
            .collect( Collectors.toList() );
    }

    /**
     * @param connections collection to display in the export dialog
     * @param includePassword        whether to include the user credentials in the URI or not
     * @param includeGroup        whether to include the group in the URI or not
     * @param includeExtension3T        whether to include the extensions in the URI or not
     */
    public static String exportConnectionUris(final Collection< SqlConnectionInfo > connections,
                                         final Function<ConnectionGroup, String> getExportPath,
                                         final boolean includePassword,
                                         final boolean addPasswordExtension3T,
                                         final boolean includeGroup,
                                         final boolean includeExtension3T )
    {
        // The header lines start with "//", so parseConnectionUris drops them on import.
        // MessageFormat formats the date and time in the default locale.
        final String header = MessageFormat.format(
            "// Connections Exported from DataBench -- " + DocLinks.homeLink +
            "\n// Exported on {0,date} {0,time}\n\n", new Date() );

        // Each entry is "// name", then the URI, then a blank line, which is the separator
        // parseConnectionUris splits on. The final trailing whitespace is trimmed.
        return header + ( connections.stream()
            .map( jdbcConnectionInfo -> "// " + jdbcConnectionInfo.getName() + "\n" +
                                 buildConnectionUri( jdbcConnectionInfo, includePassword, getExportPath, addPasswordExtension3T,
                                     includeGroup,
                                     includeExtension3T ) + "\n\n" )
                .reduce( "", String::concat ) )
                .trim();
    }
}
