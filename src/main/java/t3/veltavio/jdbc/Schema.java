package t3.veltavio.jdbc;

/** A schema of a database. */
public class Schema {

	private final String name;

	/**
	 * The connection is not kept; only the name is.
	 */
	Schema(final LicenseVisitor connection, final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
