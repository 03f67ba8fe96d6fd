/*
 * Switches the active database with a USE statement on the quoted catalog name, and lists catalog
 * names as the connection's names. executeUpdate strips the trailing semicolon before the
 * statement runs, and with no metadata the name list is empty.
 */
package t3.veltavio.jdbc;

import java.sql.Connection;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import t3.veltavio.JsonContainer;
import t3.veltavio.builder.SqlStatementBuilder;
import t3.veltavio.connection.SqlConnectionInfo;

class CatalogConnection extends LicenseVisitor {

	CatalogConnection(SqlConnectionInfo connectionInfo, Connection connection,
			Supplier<SqlStatementBuilder> builderSupplier,
			ValueConverter converter) {
		super(connectionInfo, connection, builderSupplier, converter);
	}

	@Override
	public void setSchema(String catalog) throws JsonContainer {
		final SqlStatementBuilder b = createStatementBuilder();

		executeUpdate(() -> "USE " + b.quoteIdentifier(catalog) + ";");
	}

	@Override
	public List<String> listNames() {
		return getCatalogs().stream().map(Catalog::getName).collect(Collectors.toList());
	}
}
