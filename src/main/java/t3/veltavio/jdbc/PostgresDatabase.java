/*
 * Opens PostgreSQL connections at the endpoint's host and port and wraps them in a
 * PostgresConnection with a PostgresConverter. The endpoint closes with the connection, or right
 * away when opening fails, and the exception is then rethrown.
 */
package t3.veltavio.jdbc;

import java.sql.Connection;
import java.util.Properties;

import t3.veltavio.SqlFormat;
import t3.veltavio.builder.PostgresStatementBuilder;
import t3.veltavio.builder.SqlStatementBuilder;

public class PostgresDatabase extends JdbcDatabase {
	private PostgresDatabase(SqlFormat format) {
		super(format);
	}

	public static PostgresDatabase create() {
		return new PostgresDatabase(SqlFormat.POSTGRE);
	}

	public static PostgresDatabase create92() {
		return new PostgresDatabase(SqlFormat.POSTGRE_9_2);
	}

	@Override
	public SqlStatementBuilder createStatementBuilder() {
		return new PostgresStatementBuilder(getFormat());
	}

	@Override
	protected LicenseVisitor connect() throws Exception {
		final Properties props = new Properties();
		props.put("user", getConnectionInfo().getUserName());
		props.put("password", getConnectionInfo().getPassword().getDecrypted());
		// The database is passed both as a property and in the URL path.
		props.put("database", getConnectionInfo().getDatabase());
		// Put after the standard entries, so custom properties can replace user, password or
		// database.
		props.putAll(getConnectionInfo().getCustomProperties());
		final Endpoint endpoint = getEndpoint();

		try {
			final String url = "jdbc:postgresql://" + endpoint.getHost() + ":" + endpoint.getPort() + "/"
					+ getConnectionInfo().getDatabase();
			final Connection connection = openConnection(url, props);

			return new PostgresConnection(this, getConnectionInfo(), connection, this::createStatementBuilder,
					new PostgresConverter())
					.addCloseAction(endpoint::close);
		} catch (Exception e) {
			endpoint.close();
			throw e;
		}
	}
}
