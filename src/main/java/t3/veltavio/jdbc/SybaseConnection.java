/*
 * Switches the active catalog with a USE statement on the builder-quoted name, whose trailing
 * semicolon executeUpdate strips. Names listed are catalog names from metadata.
 */
package t3.veltavio.jdbc;

import java.sql.Connection;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import t3.veltavio.JsonContainer;
import t3.veltavio.builder.SqlStatementBuilder;
import t3.veltavio.connection.SqlConnectionInfo;

class SybaseConnection extends LicenseVisitor {

	SybaseConnection(SqlConnectionInfo connectionInfo, Connection connection,
			Supplier<SqlStatementBuilder> builderSupplier, 
			ValueConverter converter) {
		super(connectionInfo, connection, builderSupplier, converter);
	}

	@Override
	public void setSchema(String catalog) throws JsonContainer {
		SqlStatementBuilder b = createStatementBuilder();
		executeUpdate(() -> "USE " + b.quoteIdentifier(catalog) + ";");
	}

	@Override
	public List<String> listNames() {
		return getCatalogs().stream().map(Catalog::getName).collect(Collectors.toList());
	}
}
