package app.veltavio.tosql;

/**
 * Visits the kinds of SQL values (see {@link SqlType#visit}).
 */
public interface SqlTypeHandler {
	/**
	 * Reached for INT32 and INT64 through the default branch of SqlType.visit.
	 */
	Object visitNumeral();

	Object visitText();

	Object visitNumericValue();

	Object visitNumber();

	Object visitDate();

	Object visitBlob();

	Object visitBinary();

	Object visitBoolean();

	Object visitString();
}
