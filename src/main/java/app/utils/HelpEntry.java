package app.utils;

/**
 * What owns a ConnectionTriple. Nothing in the program calls a member on it.
 */
public interface HelpEntry {
}
