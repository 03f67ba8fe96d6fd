package t3.utils.export;

/**
 * Where exported data goes: a new target, or over an existing one.
 */
public enum ExportTarget {
	CREATE_NEW_TARGET,
	/**
	 * Writes over an existing target instead of making a new one.
	 */
	REPLACE_TARGET
}
