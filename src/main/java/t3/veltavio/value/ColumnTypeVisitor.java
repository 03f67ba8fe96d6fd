package t3.veltavio.value;

/**
 * Visits the kinds of column values (see {@link ColumnType#visit}).
 */
public interface ColumnTypeVisitor {
	/**
	 * One method per column kind; a new kind needs a method here.
	 */
	Object visitBool();

	Object visitBytes();

	Object visitDecimal();

	Object visitDouble();

	Object visitInt32();

	Object visitInt64();

	Object visitJson();

	Object visitString();

	Object visitTimestamp();
}
