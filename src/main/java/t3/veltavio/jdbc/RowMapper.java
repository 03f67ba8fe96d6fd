/*
 * Turns one query row into a SqlTable, or null to skip it.
 */
package t3.veltavio.jdbc;

import t3.veltavio.data.DataRow;

@FunctionalInterface
interface RowMapper {
	public SqlTable map(DataRow row);
}
