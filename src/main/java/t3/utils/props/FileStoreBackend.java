/*
 * Reads and writes a store's whole content as the bytes of one file.
 */
package t3.utils.props;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Backend over a file; writing creates the missing parent folders.
 */
class FileStoreBackend implements StoreBackend {
	private final File file;

	FileStoreBackend(final File file) {
		this.file = file;
	}

	@Override
	public byte[] readBytes() throws IOException {
		// A missing file makes Files.readAllBytes throw an IOException.
		return Files.readAllBytes(file.toPath());
	}

	@Override
	public void writeBytes(final byte[] bytes) throws IOException {
		// The absolute form gives a relative file its parent folder; Files.write then creates or
		// truncates the file.
		final File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			Files.createDirectories(parent.toPath());
		}
		Files.write(file.toPath(), bytes);
	}
}
