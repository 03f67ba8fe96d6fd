/*
 * Builds the SQL Server driver's properties from the settings, opens a jdbc:sqlserver URL at the
 * endpoint, and wraps the connection in a CatalogConnection that builds Transact-SQL statements in
 * their MSSQL form.
 */
package t3.veltavio.jdbc;

import java.sql.Connection;
import java.util.Properties;

import t3.veltavio.SqlFormat;
import t3.veltavio.builder.SqlStatementBuilder;
import t3.veltavio.builder.SybaseStatementBuilder;

/**
 * SQL Server, through Microsoft's driver; its databases are catalogs, switched with USE.
 */
class MsSqlDatabase extends JdbcDatabase {

	MsSqlDatabase(final SqlFormat format) {
		super(format);
	}

	@Override
	public SqlStatementBuilder createStatementBuilder() {
		return new SybaseStatementBuilder(getFormat());
	}

	@Override
	protected LicenseVisitor connect() throws Exception {
		final Properties props = new Properties();
		props.put("user", getConnectionInfo().getUserName());
		props.put("password", getConnectionInfo().getPassword().getDecrypted());
		props.put("databaseName", getConnectionInfo().getDatabase());
		props.put("trustServerCertificate", String.valueOf(getConnectionInfo().isTrustServerCertificate()));
		// Custom properties come last, so a custom entry overrides user, password, databaseName or
		// trustServerCertificate of the same key.
		props.putAll(getConnectionInfo().getCustomProperties());
		final Endpoint endpoint = getEndpoint();
		try {
			final Connection connection = openConnection("jdbc:sqlserver://" + endpoint.getHost() + ":" + endpoint.getPort(), props);
			return new CatalogConnection(getConnectionInfo(), connection, this::createStatementBuilder, new JdbcDateConverter())
					.addCloseAction(endpoint::close);
		} catch (Exception e) {
			// On failure the endpoint is closed here before rethrowing; on success its closing is
			// left to the connection's close action.
			endpoint.close();
			throw e;
		}
	}
}
