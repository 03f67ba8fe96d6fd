package t3.utils.props;

/**
 * Backend of a memory-only store: reads nothing and discards writes.
 */
class EmptyStoreBackend implements StoreBackend {
	@Override
	public byte[] readBytes() {
		// No bytes, so a load finds no entries and the store stays empty.
		return new byte[0];
	}

	@Override
	public void writeBytes(final byte[] bytes) {
	}
}
