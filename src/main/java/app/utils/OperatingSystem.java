package app.utils;

/**
 * The operating system the program runs on, told by the "os.name" system property. Any system that
 * is neither Windows nor macOS counts as Linux.
 */
public enum OperatingSystem {
	WINDOWS,
	MAC,
	LINUX;

	/**
	 * Read once when the class loads, so later changes to os.name have no effect. A missing
	 * property gives LINUX.
	 */
	private static final OperatingSystem CURRENT = of(System.getProperty("os.name", ""));

	static OperatingSystem of(String osName) {
		String name = osName.toLowerCase();
		if (name.startsWith("windows")) {
			return WINDOWS;
		}
		// "Mac OS X" lowercases to "mac os x" and so counts as MAC.
		if (name.startsWith("mac") || name.startsWith("darwin")) {
			return MAC;
		}
		return LINUX;
	}

	public static OperatingSystem get() {
		return CURRENT;
	}

	public static boolean isWindows() {
		return CURRENT == WINDOWS;
	}

	public static boolean isMac() {
		return CURRENT == MAC;
	}

	public static boolean isLinux() {
		return CURRENT == LINUX;
	}
}
