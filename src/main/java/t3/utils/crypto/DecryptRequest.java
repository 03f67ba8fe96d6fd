package t3.utils.crypto;

/**
 * What {@link CipherEngine} decrypts: encrypted data with the keys it was encrypted with.
 */
public class DecryptRequest extends EncryptRequest {
}
