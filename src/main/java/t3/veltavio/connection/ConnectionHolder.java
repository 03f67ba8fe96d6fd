package t3.veltavio.connection;

import t3.utils.connman.ConnectionException;
import t3.veltavio.jdbc.LicenseVisitor;

/**
 * Gives its user a connection to an SQL database and closes it when the user is done.
 */
public interface ConnectionHolder {

	LicenseVisitor openConnection() throws InterruptedException, ConnectionException;

	/**
	 * Call this once the connection is no longer needed; an implementation may leave it open.
	 */
	void closeConnection();

	SqlConnectionInfo getInfo();
}
