package app.utils;

/**
 * Provides one part of a view's saved state; registered in a {@link StateRegistry} under a key.
 */
public interface StateProvider {
}
