package t3.veltavio.jdbc;

import java.sql.Connection;
import java.util.function.Supplier;

import t3.veltavio.builder.SqlStatementBuilder;
import t3.veltavio.connection.SqlConnectionInfo;

/**
 * A connection to MySQL or MariaDB, whose databases are its catalogs, switched with USE.
 */
class JsonField extends CatalogConnection {

	/**
	 * Adds nothing to CatalogConnection; every argument is passed through.
	 */
	JsonField(final SqlConnectionInfo connectionInfo, final Connection connection, final Supplier<SqlStatementBuilder> builderSupplier,
			final ValueConverter converter) {
		super(connectionInfo, connection, builderSupplier, converter);
	}
}
