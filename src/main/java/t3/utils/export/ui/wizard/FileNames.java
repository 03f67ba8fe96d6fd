package t3.utils.export.ui.wizard;

import java.io.File;
import java.nio.file.Path;

import t3.utils.export.target.FileTarget;
import t3.utils.export.target.UnitTarget;

/**
 * Names of export files.
 */
public final class FileNames {

	private FileNames() {
	}

	/**
	 * base + extension, or base_1, base_2, ... when a file of that name exists in the directory or
	 * the target holds it already.
	 */
	public static String uniqueFileName(String base, UnitTarget target, String directory, String extension) {
		String name = base + extension;
		// Stops at the first name that is neither on disk nor held by the unit's own target; with
		// "orders.json" taken and "orders_1.json" free, the result is "orders_1.json".
		for (int i = 1; new File(directory, name).exists() || isTarget(target, Path.of(directory, name)); i++) {
			name = base + "_" + i + extension;
		}
		return name;
	}

	private static boolean isTarget(UnitTarget target, Path path) {
		// Only a file target can hold the name; collection, clipboard and null targets never
		// match.
		return target.getTarget() instanceof FileTarget file && file.getContainer().getPath().equals(path);
	}

	/** The segments of the file's path: the directory and the name. */
	public static String[] pathSegments(String fileName, String directory) {
		return new String[] { directory, fileName };
	}
}
