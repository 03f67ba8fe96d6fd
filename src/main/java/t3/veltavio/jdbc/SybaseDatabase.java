/*
 * Opens Sybase connections through a jdbc:sybase:Tds URL of the form host:port/database, wrapped
 * in a SybaseConnection with a JdbcDateConverter. The endpoint is closed along with that
 * connection, or at once when opening fails, and the exception is then rethrown.
 */
package t3.veltavio.jdbc;

import java.sql.Connection;
import java.util.Properties;

import t3.veltavio.SqlFormat;
import t3.veltavio.builder.SqlStatementBuilder;
import t3.veltavio.builder.SybaseStatementBuilder;

public class SybaseDatabase extends JdbcDatabase {

	private SybaseDatabase(SqlFormat format) {
		super(format);
	}

	public static SybaseDatabase create() {
		return new SybaseDatabase(SqlFormat.SYBASE);
	}

	@Override
	public SqlStatementBuilder createStatementBuilder() {
		return new SybaseStatementBuilder(format);
	}

	@Override

	protected LicenseVisitor connect() throws Exception {
		final Properties props = new Properties();
		props.put("user", getConnectionInfo().getUserName());
		props.put("password", getConnectionInfo().getPassword().getDecrypted());
		// Added after user and password, so custom properties with those names replace them.
		props.putAll(getConnectionInfo().getCustomProperties());
		final Endpoint endpoint = getEndpoint();

		try {
			// The URL takes the database from the connection info, not from a USE statement.
			final String url = "jdbc:sybase:Tds:" + endpoint.getHost() + ":" + endpoint.getPort() + "/"
					+ getConnectionInfo().getDatabase();
			final Connection connection = openConnection(url, props);

			return new SybaseConnection(getConnectionInfo(), connection, this::createStatementBuilder,
					new JdbcDateConverter())
					.addCloseAction(endpoint::close);
		} catch (Exception e) {
			endpoint.close();
			throw e;
		}

	}

}
