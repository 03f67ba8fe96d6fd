package app.utils;

/**
 * Represents an operation that accepts a single input argument and returns no result. This is a
 * functional interface whose functional method is {@link #accept(Object)}.
 * <p>
 * Differences to {@link java.util.function.Consumer}:</p>
 * <ol>
 *    <li>{@link Throwable} can be thrown in method {@link #accept(Object)}</li>
 * </ol>
 */
@FunctionalInterface
public interface ThrowingConsumer {
    /**
     * Performs this operation on the given input argument.
     *
     * @param input the input argument
     * @throws Throwable if the operation fails
     */
    void accept(Object input) throws Throwable;
}
