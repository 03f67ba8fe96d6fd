package t3.utils.props;

import java.nio.charset.StandardCharsets;

/**
 * Backend over a string held in memory; writes replace the string.
 */
class StringStoreBackend implements StoreBackend {
	private String content;

	StringStoreBackend(final String content) {
		this.content = content;
	}

	@Override
	public synchronized byte[] readBytes() {
		// UTF-8 both ways, so text that is written reads back the same.
		return content.getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public synchronized void writeBytes(final byte[] bytes) {
		this.content = new String(bytes, StandardCharsets.UTF_8);
	}
}
