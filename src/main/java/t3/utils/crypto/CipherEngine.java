package t3.utils.crypto;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.pmw.tinylog.Logger;

import app.utils.AppPaths;

/**
 * Encrypts and decrypts text with AES-GCM under a master key. The application's engine uses a
 * random key created on first use and kept in a file of the data directory.
 */
public class CipherEngine {
    /**
     * Length in bytes of the IV that goes with each encrypted text.
     */
    public static final int IV_LENGTH = 12;

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * The 128-bit tag makes decryption fail when the cipher text, key or IV differs from
     * encryption.
     */
    private static final int TAG_BITS = 128;
    /**
     * 32 random bytes make AES-256 keys.
     */
    private static final int KEY_LENGTH = 32;
    private static final String KEY_FILE = "master.key";

    private static CipherEngine instance;

    private final SecretKeySpec masterKey;

    private CipherEngine(byte[] masterKey) {
        this.masterKey = new SecretKeySpec(masterKey, "AES");
    }

    /**
     * Synchronized so that two threads using the engine for the first time cannot both create and
     * write a master key.
     */
    public static synchronized CipherEngine getInstance() {
        if (instance == null) {
            instance = new CipherEngine(loadOrCreateMasterKey());
        }
        return instance;
    }

    /**
     * Encrypts text under the given IV (of {@link #IV_LENGTH} bytes).
     */
    public byte[] encrypt(char[] text, byte[] iv) {
        // The encoder's buffer can be larger than its content, so only the remaining bytes are
        // copied.
        ByteBuffer bytes = StandardCharsets.UTF_8.encode(CharBuffer.wrap(text));
        byte[] plain = new byte[bytes.remaining()];
        bytes.get(plain);
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // GCM must never see the same IV twice under one key with different text; callers pass
            // a fresh IV for each text.
            cipher.init(Cipher.ENCRYPT_MODE, masterKey, new GCMParameterSpec(TAG_BITS, iv));
            return cipher.doFinal(plain);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Encryption failed", e);
        }
    }

    /**
     * Decrypts text encrypted under this engine's key and the given IV. Text that does not decrypt
     * (another key, another IV, altered bytes) gives an empty array.
     */
    public char[] decrypt(byte[] encrypted, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, masterKey, new GCMParameterSpec(TAG_BITS, iv));
            // Decrypted bytes are read as UTF-8.
            CharBuffer chars = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(cipher.doFinal(encrypted)));
            char[] text = new char[chars.remaining()];
            chars.get(text);
            return text;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Logger.warn("Could not decrypt: " + e);
            return new char[0];
        }
    }

    /**
     * Encrypts the request's data under its key. The IV is derived from the data with the
     * secondary key (an HMAC), so the same data always gives the same bytes and a store can look
     * up a value by its ciphertext; the IV goes before the encrypted data.
     */
    public byte[] encrypt(EncryptRequest request) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(request.secondaryKey, "HmacSHA256"));
            // The IV is the first 12 of the 32 HMAC bytes, so the same data and secondary key
            // always give the same IV, and with the same key the same cipher text.
            byte[] iv = Arrays.copyOf(mac.doFinal(request.data), IV_LENGTH);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(request.key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(request.data);
            // Layout: 12 IV bytes, then the cipher text with its 16-byte tag; 5 bytes of data give
            // 12 + 5 + 16 = 33 bytes.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Encryption failed", e);
        }
    }

    public byte[] encryptChars(char[] text, byte[] secondaryKey, byte[] key) {
        ByteBuffer bytes = StandardCharsets.UTF_8.encode(CharBuffer.wrap(text));
        byte[] plain = new byte[bytes.remaining()];
        bytes.get(plain);
        return encrypt(new EncryptRequest().data(plain).secondaryKey(secondaryKey).key(key));
    }

    /**
     * Decrypts what {@link #encrypt(EncryptRequest)} gave for the same key; other bytes fail.
     */
    public byte[] decrypt(EncryptRequest request) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(request.key, "AES"),
                new GCMParameterSpec(TAG_BITS, request.data, 0, IV_LENGTH));
        return cipher.doFinal(request.data, IV_LENGTH, request.data.length - IV_LENGTH);
    }

    public char[] toChars(byte[] utf8) {
        CharBuffer chars = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(utf8));
        char[] text = new char[chars.remaining()];
        chars.get(text);
        return text;
    }

    public byte[] getMasterKey() {
        return masterKey.getEncoded();
    }

    public byte[] generatePrimaryKey() {
        // Primary and secondary keys are each 32 fresh random bytes.
        return randomKey();
    }

    public byte[] generateSecondaryKey() {
        return randomKey();
    }

    private static byte[] randomKey() {
        byte[] key = new byte[KEY_LENGTH];
        new SecureRandom().nextBytes(key);
        return key;
    }

    private static byte[] loadOrCreateMasterKey() {
        Path keyFile = Paths.get(AppPaths.getDataDirectory().toString(), KEY_FILE);
        try {
            if (Files.exists(keyFile)) {
                // An existing key file is used as it is; a length AES does not take (16, 24 or 32
                // bytes) fails when the key is first used.
                return Files.readAllBytes(keyFile);
            }
            byte[] key = randomKey();
            // The data directory is created first so that the first write also works on a fresh
            // install.
            Files.createDirectories(keyFile.getParent());
            Files.write(keyFile, key);
            return key;
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read or create " + keyFile, e);
        }
    }
}
