package t3.veltavio.connection;

import t3.veltavio.jdbc.LicenseVisitor;

/**
 * Hands on a connection that is already open; its owner closes it.
 */
public class LicenseConnectionHolder implements ConnectionHolder {

	private final LicenseVisitor connection;

	public LicenseConnectionHolder(final LicenseVisitor connection) {
		this.connection = connection;
	}

	/**
	 * Gives the same connection on every call and never fails.
	 */
	@Override
	public LicenseVisitor openConnection() {
		return connection;
	}

	/**
	 * Empty, so that a user finishing with the connection does not close it for its owner.
	 */
	@Override
	public void closeConnection() {
		// the owner closes it
	}

	@Override
	public SqlConnectionInfo getInfo() {
		return connection.getConnectionInfo();
	}
}
