package app.utils.docsview;

/**
 * A copy task prepared by the caller and run by the controller on the secondary query executor.
 */
public interface ParseFrame extends TaskRunnable {
}
