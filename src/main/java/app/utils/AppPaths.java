package app.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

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
		// An empty home property counts as unknown, like a missing one.
		if (home == null || home.isEmpty()) {
			return null;
		}
		return Paths.get(home, DATA_FOLDER);
	}

	/**
	 * Moves a file that couldn't be read aside, to "<name>.unreadable" beside it, so that the next
	 * save doesn't write over what it holds.
	 */
	public static void keepUnreadable(Path file) throws IOException {
		// For example, "tasks.json" becomes "tasks.json.unreadable"; an earlier copy of that name
		// is replaced, and a failed move throws IOException.
		Files.move(file, file.resolveSibling(file.getFileName() + ".unreadable"), StandardCopyOption.REPLACE_EXISTING);
	}
}
