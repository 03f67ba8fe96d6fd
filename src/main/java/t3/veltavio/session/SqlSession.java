package t3.veltavio.session;

import org.pmw.tinylog.Logger;

import t3.utils.connman.ConnectionException;
import t3.veltavio.connection.ConnectionHolder;
import t3.veltavio.connection.SqlConnectionInfo;
import t3.veltavio.jdbc.JdbcDatabase;
import t3.veltavio.jdbc.LicenseVisitor;

/**
 * A session on the SQL database of a connection's settings: its connection is opened when it is
 * first wanted and kept until the session closes it.
 */
public class SqlSession implements ConnectionHolder {

	private final SqlConnectionInfo info;
	private LicenseVisitor connection;

	public SqlSession(final SqlConnectionInfo info) {
		this.info = info;
	}

	@Override
	public SqlConnectionInfo getInfo() {
		return info;
	}

	@Override
	public synchronized LicenseVisitor openConnection() throws ConnectionException {
		// A closed connection is replaced. Being synchronized, concurrent callers share one
		// connection.
		if (connection == null || connection.isClosed()) {
			try {
				connection = JdbcDatabase.open(info);
			} catch (Exception e) {
				// Any failure is wrapped with the settings' description.
				throw new ConnectionException("Cannot connect to " + info.describe(true) + ": " + e.getMessage(), e);
			}
		}
		return connection;
	}

	@Override
	public synchronized void closeConnection() {
		if (connection != null) {
			try {
				connection.close();
			} catch (Exception e) {
				Logger.warn(e, "Closing the SQL connection failed");
			}
			// Cleared even after a failed close, so the next open makes a new connection.
			connection = null;
		}
	}
}
