package t3.veltavio.builder;

import t3.veltavio.SqlFormat;

/** IBM DB2: the standard types and row limit. */
public class Db2StatementBuilder extends SqlStatementBuilder {

	/**
	 * Keeps the base types and the FETCH FIRST row limit.
	 */
	public Db2StatementBuilder(final SqlFormat format) {
		super(format);
	}
}
