package app.utils;

/**
 * Like {@link java.util.function.Supplier}, but {@link #get()} may throw any {@link Throwable}.
 */
@FunctionalInterface
public interface ThrowingSupplier {
    /**
     * Throwable includes Errors, so callers catching it catch those too.
     */
    Object get() throws Throwable;
}
