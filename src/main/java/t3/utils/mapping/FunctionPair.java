/*
 * Pairs a forward function with its reverse, both raw Function types.
 */
package t3.utils.mapping;

import java.util.function.Function;

public interface FunctionPair {
	public Function getForward();

	public Function getReverse();
}
