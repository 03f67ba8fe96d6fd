/*
 * Opens DB2 connections. connect builds driver properties, opens a jdbc:db2 URL from the
 * endpoint's host and port and the configured database, and wraps the JDBC connection in a
 * ParseFrame whose close also closes the endpoint. If opening or wrapping fails, the endpoint is
 * closed and the exception is rethrown.
 */
package t3.veltavio.jdbc;

import java.sql.Connection;
import java.util.Properties;

import t3.veltavio.SqlFormat;
import t3.veltavio.builder.Db2StatementBuilder;
import t3.veltavio.builder.SqlStatementBuilder;

public class Db2Database extends JdbcDatabase {
	private Db2Database(SqlFormat format) {
		super(format);
	}

	public static Db2Database create() {
		return new Db2Database(SqlFormat.DB2);
	}

	@Override
	public SqlStatementBuilder createStatementBuilder() {
		return new Db2StatementBuilder(getFormat());
	}

	@Override
	protected LicenseVisitor connect() throws Exception {

		final Properties props = new Properties();
		props.put("user", getConnectionInfo().getUserName());
		props.put("password", getConnectionInfo().getPassword().getDecrypted());
		props.putAll(getConnectionInfo().getCustomProperties());
		// These two are put after the custom properties, so they override any custom entries with
		// the same names.
		props.put("progressiveStreaming", "2");
		props.put("fullyMaterializeLobData", "true");
		final Endpoint endpoint = getEndpoint();
		final String database = getConnectionInfo().getDatabase();

		try {
			final String url = "jdbc:db2://" + endpoint.getHost() + ":" + endpoint.getPort() + "/" + database;
			final Connection connection = openConnection(url, props);
			return new ParseFrame(getConnectionInfo(), connection, this::createStatementBuilder, new CodeResult())
					.addCloseAction(endpoint::close);
		} catch (Exception e) {
			endpoint.close();
			throw e;
		}
	}
}
