package app.utils;

/**
 * Like {@link Runnable}, but {@link #run()} may throw a checked exception.
 */
@FunctionalInterface
public interface ThrowingRunnable {
    /**
     * Callers must handle Exception; run may throw any checked exception.
     */
    void run() throws Exception;
}
