package t3.veltavio.jdbc;

/** A catalog of a database (for MySQL, SQL Server and Sybase: a database). */
public class Catalog {

	private final String name;

	/**
	 * The connection is not kept; only the name is.
	 */
	Catalog(final LicenseVisitor connection, final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
