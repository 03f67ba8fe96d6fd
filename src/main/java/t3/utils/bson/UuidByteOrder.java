package t3.utils.bson;

/**
 * Reorders the 16 bytes of a UUID, in place, into the byte order that the legacy drivers stored
 * in binary subtype 3.
 */
public final class UuidByteOrder {

	private UuidByteOrder() {
	}

	/**
	 * .NET legacy: the first three groups (4, 2 and 2 bytes) are each reversed.
	 */
	public static void toCSharpLegacyOrder(byte[] data) {
		// Example: bytes 00 01 02 … 0f become 03 02 01 00 05 04 07 06 08 … 0f.
		reverse(data, 0, 4);
		reverse(data, 4, 2);
		reverse(data, 6, 2);
	}

	/**
	 * Java legacy: each half of 8 bytes is reversed.
	 */
	public static void toJavaLegacyOrder(byte[] data) {
		// Example: bytes 00 … 0f become 07 … 00 0f … 08.
		reverse(data, 0, 8);
		reverse(data, 8, 8);
	}

	/**
	 * Python legacy: the bytes stay in written order.
	 */
	public static void toPythonLegacyOrder(byte[] data) {
	}

	/**
	 * Swaps length / 2 pairs; the array must hold at least start + length bytes.
	 */
	private static void reverse(byte[] data, int start, int length) {
		for (int i = 0; i < length / 2; i++) {
			byte b = data[start + i];
			data[start + i] = data[start + length - 1 - i];
			data[start + length - 1 - i] = b;
		}
	}
}
