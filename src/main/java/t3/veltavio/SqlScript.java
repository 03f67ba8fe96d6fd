package t3.veltavio;

import java.util.List;

/**
 * SQL text with named defaults: the statement it makes with the given values.
 */
@FunctionalInterface
public interface SqlScript {

	/**
	 * Each call makes a statement from the given values.
	 */
	SqlStatement toStatement(List<Object> namedDefaults);
}
