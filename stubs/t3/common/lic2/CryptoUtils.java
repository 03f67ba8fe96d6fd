/*
 * Stand-in for the encoding helper of the licence library, which is not served here.
 */
package t3.common.lic2;

import java.util.Base64;

public final class CryptoUtils {

	private CryptoUtils() {
	}

	public static String base64(final byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
