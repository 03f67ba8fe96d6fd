/*
 * Opens MySQL connections through the MariaDB JDBC URL scheme, with UTC for server time
 * conversions. After connecting, the JsonField wrapper switches to the configured database when
 * one is set. The endpoint is closed along with the connection, or at once if opening or switching
 * fails.
 */
package t3.veltavio.jdbc;

import com.google.common.base.Strings;

import java.sql.Connection;
import java.util.Properties;

import t3.veltavio.SqlFormat;
import t3.veltavio.builder.MySqlStatementBuilder;
import t3.veltavio.builder.SqlStatementBuilder;

public class MySqlDatabase extends JdbcDatabase {

	private MySqlDatabase(SqlFormat format) {
		super(format);
	}

	public static MySqlDatabase create() {
		return new MySqlDatabase(SqlFormat.MYSQL);
	}

	public static MySqlDatabase create57() {
		return new MySqlDatabase(SqlFormat.MYSQL_5_7);
	}

	@Override
	public SqlStatementBuilder createStatementBuilder() {
		return new MySqlStatementBuilder(getFormat());
	}

	@Override
	protected LicenseVisitor connect() throws Exception {
		final Properties props = new Properties();
		props.put("user", getConnectionInfo().getUserName());
		props.put("password", getConnectionInfo().getPassword().getDecrypted());
		props.put("useLegacyDatetimeCode", false);
		props.put("serverTimezone", "UTC"); // Ensure we use UTC timzone for conversions
		// Custom properties go in last, so they can replace user, password and both time settings.
		props.putAll(getConnectionInfo().getCustomProperties());
		final Endpoint endpoint = getEndpoint();
		final String database = getConnectionInfo().getDatabase();
		try {
			final String url = "jdbc:mariadb://" + endpoint.getHost() + ":" + endpoint.getPort()
					+ "/" + database;
			final Connection connection = openConnection(url, props);
			LicenseVisitor connectionWrapper = new JsonField(
					getConnectionInfo(), connection, this::createStatementBuilder,
					new UuidHexCodec());

			// Null or empty names skip the switch, leaving the session's schema as opened.
			if (!Strings.isNullOrEmpty(database)) {
				ProgressReporter.report(String.format("Switch to database: %s", database));
				connectionWrapper.setSchema(database);
			}
			return connectionWrapper.addCloseAction(endpoint::close);
		} catch (Exception e) {
			endpoint.close();
			throw e;
		}
	}
}
