/*
 * Gives the connection's schema names, in the order getSchemas returns them, as the names to
 * switch between; everything else comes from LicenseVisitor.
 */
package t3.veltavio.jdbc;

import java.sql.Connection;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import t3.veltavio.builder.SqlStatementBuilder;
import t3.veltavio.connection.SqlConnectionInfo;

/**
 * A connection to DB2, whose schemas are the names to switch between.
 */
class ParseFrame extends LicenseVisitor {

	ParseFrame(final SqlConnectionInfo connectionInfo, final Connection connection, final Supplier<SqlStatementBuilder> builderSupplier,
			final ValueConverter converter) {
		super(connectionInfo, connection, builderSupplier, converter);
	}

	@Override
	public List<String> listNames() {
		return getSchemas().stream().map(Schema::getName).collect(Collectors.toList());
	}
}
