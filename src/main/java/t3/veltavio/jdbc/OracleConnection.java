/*
 * Oracle connection whose names are schema names. Setting the schema changes the session's current
 * schema, then asks for '.' as the decimal mark and ',' as the group separator.
 */
package t3.veltavio.jdbc;

import java.sql.Connection;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import t3.veltavio.JsonContainer;
import t3.veltavio.builder.SqlStatementBuilder;
import t3.veltavio.connection.SqlConnectionInfo;

class OracleConnection extends LicenseVisitor {

	final UuidByteOrder byteOrder;

	OracleConnection(UuidByteOrder byteOrder, SqlConnectionInfo connectionInfo, Connection connection,
			Supplier<SqlStatementBuilder> builderSupplier,
			ValueConverter converter) {
		super(connectionInfo, connection, builderSupplier, converter);
		this.byteOrder = byteOrder;
	}

	@Override
	public void setSchema(String schema) throws JsonContainer {
		final SqlStatementBuilder b = createStatementBuilder();
		// The identifier is quoted by the builder. A failure here propagates, and the NLS setting
		// is then not attempted.
		executeUpdate(() -> "ALTER SESSION SET CURRENT_SCHEMA = " + b.quoteIdentifier(schema));

		try {
			executeUpdate(() -> "ALTER SESSION SET NLS_NUMERIC_CHARACTERS = '.,'");
		} catch (JsonContainer e) {
			Logger.warn(e, "Could not set Oracle's NLS_NUMERIC_CHARACTERS");
		}
	}

	@Override
	public List<String> listNames() {
		return getSchemas().stream().map(Schema::getName).collect(Collectors.toList());
	}
}
