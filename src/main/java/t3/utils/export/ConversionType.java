package t3.utils.export;

/**
 * The type a CSV import gives the values of a column: AUTO detects it from the text.
 */
public enum ConversionType {
	/**
	 * The other constants give every value of the column one type.
	 */
	AUTO,
	STRING,
	NUMBER,
	BOOLEAN
}
