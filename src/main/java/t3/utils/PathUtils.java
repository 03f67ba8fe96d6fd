package t3.utils;

import java.nio.file.Path;

import app.utils.AppPaths;

/**
 * Paths of the program's files.
 */
public final class PathUtils {

	private PathUtils() {
	}

	/** The file of the name in the user's settings folder. */
	public static Path resolve(String name) {
		// Resolved against the data folder; an absolute name replaces that folder.
		return AppPaths.getDataDirectory().resolve(name);
	}
}
