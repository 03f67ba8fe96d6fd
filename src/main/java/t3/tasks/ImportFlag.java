package t3.tasks;

/**
 * Options of a tool import that change how its output is read: an archive instead of a folder,
 * gzipped files.
 */
public enum ImportFlag {
	/**
	 * ARCHIVE and GZIP may be set together in one ImportOptions.
	 */
	ARCHIVE,
	GZIP
}
