package t3.veltavio.jdbc;

import java.sql.Connection;
import java.util.Properties;

import t3.veltavio.SqlFormat;
import t3.veltavio.builder.JsonDocument;
import t3.veltavio.builder.SqlStatementBuilder;
import t3.veltavio.connection.OracleRole;

/**
 * Oracle, through Oracle's thin driver: the service of the settings' Oracle database name, with
 * the user that the settings keep as the database (an Oracle user is its schema) and its role.
 */
class OracleDatabase extends JdbcDatabase {

	OracleDatabase(final SqlFormat format) {
		super(format);
	}

	@Override
	public SqlStatementBuilder createStatementBuilder() {
		return new JsonDocument(getFormat());
	}

	@Override
	protected LicenseVisitor connect() throws Exception {
		final Properties props = new Properties();
		// The user is the settings' database field, not their user name, because an Oracle user is
		// its schema.
		props.put("user", getConnectionInfo().getDatabase());
		props.put("password", getConnectionInfo().getPassword().getDecrypted());
		// internal_logon is sent only for a role other than DEFAULT, as the role's display string.
		if (getConnectionInfo().getOracleRole() != OracleRole.DEFAULT) {
			props.put("internal_logon", getConnectionInfo().getOracleRole().getDisplayString());
		}
		// Custom properties come last, so they override the ones above.
		props.putAll(getConnectionInfo().getCustomProperties());
		final Endpoint endpoint = getEndpoint();
		try {
			// URL form: //host:port/service, where the service is the Oracle database name.
			final Connection connection = openConnection("jdbc:oracle:thin:@//" + endpoint.getHost() + ":" + endpoint.getPort() + "/"
					+ getConnectionInfo().getOracleDatabaseName(), props);
			return new OracleConnection(UuidByteOrder.STANDARD, getConnectionInfo(), connection, this::createStatementBuilder,
					new JdbcDateConverter()).addCloseAction(endpoint::close);
		} catch (Exception e) {
			// The endpoint is closed and the error rethrown; on success it closes with the
			// connection.
			endpoint.close();
			throw e;
		}
	}
}
