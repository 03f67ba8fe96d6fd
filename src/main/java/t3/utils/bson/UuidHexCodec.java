package t3.utils.bson;

import com.google.common.io.BaseEncoding;

/**
 * Reads a UUID written as 32 hex digits, with or without the dashes of the
 * 8-4-4-4-12 form, into its 16 bytes in written order.
 */
public class UuidHexCodec {

	/**
	 * Throws IllegalArgumentException when the text is not 32 hex digits (after removing dashes
	 * at the standard places).
	 */
	public byte[] decode(String text) {
		String hex = text;
		if (text.length() == 36) {
			if (text.charAt(8) != '-' || text.charAt(13) != '-' || text.charAt(18) != '-' || text.charAt(23) != '-')
				throw new IllegalArgumentException("Not a UUID: " + text);
			// Any other dash is removed too, which leaves fewer than 32 digits and fails below.
			hex = text.replace("-", "");
		}
		if (hex.length() != 32)
			throw new IllegalArgumentException("Not a UUID: " + text);
		// Guava's base16 reads upper-case digits only, hence the upper-casing; a non-hex digit
		// throws IllegalArgumentException.
		return BaseEncoding.base16().decode(hex.toUpperCase());
	}
}
