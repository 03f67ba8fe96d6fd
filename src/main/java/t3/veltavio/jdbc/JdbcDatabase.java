package t3.veltavio.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import t3.utils.connman.model.ProxyAddressModel;
import t3.veltavio.SqlFormat;
import t3.veltavio.builder.SqlStatementBuilder;
import t3.veltavio.connection.SqlConnectionInfo;

/**
 * Connects to one kind of SQL database through its JDBC driver.
 */
public abstract class JdbcDatabase {

	/**
	 * Applied through DriverManager, which makes it JVM-wide.
	 */
	private static final int LOGIN_TIMEOUT_SECONDS = 30;

	protected final SqlFormat format;
	private SqlConnectionInfo connectionInfo;

	protected JdbcDatabase(final SqlFormat format) {
		this.format = format;
	}

	/** Opens a connection to the database of the settings, through the kind of database they name. */
	public static LicenseVisitor open(final SqlConnectionInfo info) throws Exception {
		// Both SQL Server formats share one class, which is handed the format. Every format not
		// listed opens as Oracle.
		final JdbcDatabase database = switch (info.getFormat()) {
		case MYSQL -> MySqlDatabase.create();
		case MYSQL_5_7 -> MySqlDatabase.create57();
		case POSTGRE -> PostgresDatabase.create();
		case POSTGRE_9_2 -> PostgresDatabase.create92();
		case DB2 -> Db2Database.create();
		case SYBASE -> SybaseDatabase.create();
		case MSSQL, MSSQL_2016 -> new MsSqlDatabase(info.getFormat());
		default -> new OracleDatabase(info.getFormat());
		};
		// Set before connect, which reads it.
		database.connectionInfo = info;
		return database.connect();
	}

	public SqlFormat getFormat() {
		return format;
	}

	public SqlConnectionInfo getConnectionInfo() {
		return connectionInfo;
	}

	/** The settings' first address; an empty host is this machine, no port the format's own. */
	protected Endpoint getEndpoint() {
		final ProxyAddressModel address = connectionInfo.getAddresses().isEmpty() ? new ProxyAddressModel()
				: connectionInfo.getAddresses().get(0);
		final String host = address.getHost() == null || address.getHost().isEmpty() ? "127.0.0.1" : address.getHost();
		final int port = address.getPort() > 0 ? address.getPort() : format.getDefaultPort();
		// Its close does nothing; connect still calls it on failure and when the connection
		// closes.
		return new Endpoint() {
			@Override
			public String getHost() {
				return host;
			}

			@Override
			public int getPort() {
				return port;
			}

			@Override
			public void close() {
				// a direct address holds nothing
			}
		};
	}

	protected Connection openConnection(final String url, final Properties props) throws SQLException {
		// The login timeout applies to every driver's logins in this JVM, not only this one.
		DriverManager.setLoginTimeout(LOGIN_TIMEOUT_SECONDS);
		return DriverManager.getConnection(url, props);
	}

	protected abstract LicenseVisitor connect() throws Exception;

	public abstract SqlStatementBuilder createStatementBuilder();
}
