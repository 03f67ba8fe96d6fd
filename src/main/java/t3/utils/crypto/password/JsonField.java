package t3.utils.crypto.password;

/**
 * A password kept encrypted: the cipher text and the IV it was encrypted with. A new field holds
 * no password (both arrays empty).
 */
public class JsonField {
    private final byte[] encryptedPassword;
    private final byte[] iv;

    public JsonField() {
        // Empty arrays rather than null, so a length of 0 marks a field with no password, as
        // reencrypt tests it.
        this(new byte[0], new byte[0]);
    }

    public JsonField(byte[] encryptedPassword, byte[] iv) {
        this.encryptedPassword = encryptedPassword;
        this.iv = iv;
    }

    public byte[] getEncryptedPassword() {
        return encryptedPassword;
    }

    public byte[] getIv() {
        return iv;
    }
}
