package t3.utils;

/**
 * The MongoDB shells a help entry can be meant for: the legacy shell (mongo) and mongosh.
 */
public enum ShellVariant {
	MONGO,
	/**
	 * HelpEntry.isAvailable checks shell version bounds only for this variant.
	 */
	MONGOSH
}
