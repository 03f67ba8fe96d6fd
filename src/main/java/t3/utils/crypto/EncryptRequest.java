package t3.utils.crypto;

/**
 * What {@link CipherEngine} encrypts: the data, the key and the secondary key that goes with it.
 */
public class EncryptRequest {

	/**
	 * Package-private so CipherEngine can read the fields; each setter returns this for chaining.
	 */
	byte[] data;
	byte[] secondaryKey;
	byte[] key;

	public EncryptRequest data(byte[] data) {
		this.data = data;
		return this;
	}

	public EncryptRequest secondaryKey(byte[] secondaryKey) {
		this.secondaryKey = secondaryKey;
		return this;
	}

	public EncryptRequest key(byte[] key) {
		this.key = key;
		return this;
	}
}
