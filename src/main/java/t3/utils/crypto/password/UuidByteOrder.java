package t3.utils.crypto.password;

import java.security.SecureRandom;

import t3.utils.crypto.CipherEngine;

/**
 * Moves encrypted passwords from one cipher engine to another.
 */
public class UuidByteOrder {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Decrypts the password with the old engine and encrypts it again under a fresh IV with the new
     * one. A field holding no password is returned as it is.
     */
    public static JsonField reencrypt(JsonField field, CipherEngine oldCipherEngine, CipherEngine newCipherEngine) {
        // A field with no password is returned unchanged, not encrypted again.
        if (field.getEncryptedPassword().length == 0) {
            return field;
        }
        // If the old engine cannot decrypt the password, it comes back empty and is encrypted as
        // an empty password.
        char[] password = oldCipherEngine.decrypt(field.getEncryptedPassword(), field.getIv());
        byte[] iv = new byte[CipherEngine.IV_LENGTH];
        // A fresh random IV, so the new engine never encrypts under the IV of the old field.
        RANDOM.nextBytes(iv);
        return new JsonField(newCipherEngine.encrypt(password, iv), iv);
    }
}
