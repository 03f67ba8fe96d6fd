package t3.core;

import java.util.concurrent.CompletionException;
import java.util.function.Function;

/**
 * Turns functions that throw checked exceptions into plain ones.
 */
public final class Unchecked {

	@FunctionalInterface
	public interface ThrowingFunction<T, R> {
		R apply(T value) throws Exception;
	}

	private Unchecked() {
	}

	/**
	 * A checked exception of the function is thrown wrapped in a CompletionException.
	 */
	public static <T, R> Function<T, R> function(ThrowingFunction<T, R> function) {
		return value -> {
			try {
				return function.apply(value);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				// The original exception is kept as the cause.
				throw new CompletionException(e);
			}
		};
	}
}
