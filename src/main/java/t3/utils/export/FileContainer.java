/*
 * Wraps a path so an import can read the file as UTF-8 text and know its size. Instances come only
 * from of, and toString gives the path.
 */
package t3.utils.export;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A UTF-8 text file.
 */
public final class FileContainer implements OutputContainer {

	private final Path path;

	private FileContainer(Path path) {
		this.path = path;
	}

	public static FileContainer of(Path path) {
		return new FileContainer(path);
	}

	public Path getPath() {
		return path;
	}

	@Override
	public long getSize() {
		// File.length counts bytes, not characters, and gives 0 when the file does not exist.
		return path.toFile().length();
	}

	@Override
	public Reader openStream() throws IOException {
		return Files.newBufferedReader(path, StandardCharsets.UTF_8);
	}

	@Override
	public String toString() {
		return path.toString();
	}
}
