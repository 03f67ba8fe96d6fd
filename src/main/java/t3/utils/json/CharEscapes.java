package t3.utils.json;

/**
 * Escapes shared by the JSON and script escapers.
 */
class CharEscapes {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Returns the JavaScript/JSON unicode escape of the char: a backslash, "u" and four hex digits.
     */
    static char[] unsafeEscape(char c) {
        // Each hex digit is one nibble, high first: char 0xE9 gives backslash, u, 0, 0, e, 9.
        return new char[] { '\\', 'u', HEX_DIGITS[(c >> 12) & 0xF], HEX_DIGITS[(c >> 8) & 0xF],
                HEX_DIGITS[(c >> 4) & 0xF], HEX_DIGITS[c & 0xF] };
    }
}
