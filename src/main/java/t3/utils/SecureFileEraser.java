package t3.utils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;

/**
 * Overwrites the contents of a file before it is deleted, so that secrets (key files) do not stay
 * on the disk.
 */
public final class SecureFileEraser {

	private SecureFileEraser() {
	}

	/**
	 * Overwrites every byte of the file with random data and forces it to the disk. The file
	 * itself is kept; the caller deletes it.
	 */
	public static void erase(final Path file) throws IOException {
		final SecureRandom random = new SecureRandom();
		// WRITE alone neither creates nor truncates; a missing file throws.
		try (FileChannel channel = FileChannel.open(file, StandardOpenOption.WRITE)) {
			final long size = channel.size();
			final byte[] block = new byte[8192];
			long written = 0;
			while (written < size) {
				random.nextBytes(block);
				// The last block is cut to the bytes left, so the file does not grow; 10000 bytes
				// are written as 8192 and 1808.
				final ByteBuffer buffer = ByteBuffer.wrap(block, 0, (int) Math.min(block.length, size - written));
				// The write goes to the count so far; a short write is continued on the next pass.
				written += channel.write(buffer, written);
			}
			// Content and metadata reach the disk before the caller deletes the file.
			channel.force(true);
		}
	}
}
