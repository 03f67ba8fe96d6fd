package app.utils;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Where the program keeps its files.
 */
public final class AppPaths {

	private static final String DATA_FOLDER = ".mongodb-client";

	private AppPaths() {
	}

	/**
	 * The folder ".mongodb-client" in the user's home folder; null when the home folder is unknown.
	 * It is not created here.
	 */
	public static Path getDataDirectory() {
		String home = System.getProperty("user.home");
		if (home == null || home.isEmpty()) {
			return null;
		}
		return Paths.get(home, DATA_FOLDER);
	}
}
