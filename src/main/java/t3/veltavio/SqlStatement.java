package t3.veltavio;

import java.util.List;

/**
 * An SQL statement as text; the values of its "?" placeholders are its parameters, bound in order.
 */
@FunctionalInterface
public interface SqlStatement {

	String toSqlString();

	/**
	 * Empty, so a statement whose text holds no "?" needs no override.
	 */
	default List<Object> getParameters() {
		return List.of();
	}
}
