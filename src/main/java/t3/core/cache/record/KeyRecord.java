package t3.core.cache.record;

/**
 * The stored key pair of the history store: the primary key encrypted under the master key, and
 * the secondary key.
 */
public class KeyRecord {

	private final byte[] encryptedKey;
	private final byte[] secondaryKey;

	public KeyRecord(byte[] encryptedKey, byte[] secondaryKey) {
		this.encryptedKey = encryptedKey;
		this.secondaryKey = secondaryKey;
	}

	/**
	 * Returns the array itself, not a copy, so changing it changes the record.
	 */
	public byte[] getEncryptedKey() {
		return encryptedKey;
	}

	public byte[] getSecondaryKey() {
		return secondaryKey;
	}
}
