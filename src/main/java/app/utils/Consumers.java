package app.utils;

import java.util.function.Consumer;

/**
 * Consumers for the common cases.
 */
public final class Consumers {

	private Consumers() {
	}

	/** A consumer that does nothing. */
	public static <T> Consumer<T> noOp() {
		// A new consumer on each call that ignores its value.
		return value -> {
		};
	}
}
