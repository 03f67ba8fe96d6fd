/*
 * Decrypts a license key from two settings. The first is decoded as Base64 and the second as hex,
 * CipherEngine turns the bytes into characters, and the text is passed through
 * JsonDocument.normalize.
 */
package t3.common.license;

import java.util.Base64;

import javax.xml.bind.DatatypeConverter;

import org.pmw.tinylog.Logger;

import t3.common.license.full.JsonDocument;
import t3.utils.crypto.CipherEngine;
import t3.utils.policy.PolicySettings;

public class LicenseKeyDecoder {


    private static String decryptToString(byte[] encryptedKey, byte[] iv) {
        char[] key = CipherEngine.getInstance().decrypt(encryptedKey, iv);

        // An empty decryption result is reported as null rather than as an empty string.
        if (key.length == 0)
            return null;

        return JsonDocument.normalize(new String(key));
    }

    public static String decodeLicenseKey(String encryptedLZ64, String iv) {
    	
    	// A null for either input short-circuits to null. Malformed Base64 or hex instead makes
    	// the decoders throw IllegalArgumentException.
    	if (encryptedLZ64 == null || iv == null) {
    		Logger.info("Null random strings.");
    		return null;
    	}
    	Logger.info("random strings received.");
        byte[] encryptedBytes = Base64.getDecoder().decode(encryptedLZ64);
        byte[] ivBytes = DatatypeConverter.parseHexBinary(iv);
        return decryptToString(encryptedBytes, ivBytes);
    }

    public static String loadLicenseKey() {
        return decodeLicenseKey(PolicySettings.getRandomSetting(), PolicySettings.getAnotherRandomSetting());
    }



}
