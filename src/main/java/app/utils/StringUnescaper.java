package app.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces the JavaScript escape sequences of a string by the characters they stand for: octal
 * (\101), hex (\x41), unicode (\u0041) and the one-letter escapes (\n, \t, ...). A backslash
 * before any other character stands for that character; a trailing backslash is kept.
 */
class StringUnescaper {
	private final String str;

	StringUnescaper(String str) {
		this.str = str;
	}

	String unescape() {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			if (c != '\\' || i + 1 >= str.length()) {
				sb.append(c);
				i++;
				continue;
			}
			int consumed = appendNumericEscape(sb, i, ScriptUtils.OCTAL_ESCAPE, 8);
			if (consumed == 0) {
				consumed = appendNumericEscape(sb, i, ScriptUtils.HEX_ESCAPE, 16);
			}
			if (consumed == 0) {
				consumed = appendNumericEscape(sb, i, ScriptUtils.UNICODE_ESCAPE, 16);
			}
			if (consumed == 0) {
				sb.append(simpleEscape(str.charAt(i + 1)));
				consumed = 2;
			}
			i += consumed;
		}
		return sb.toString();
	}

	/**
	 * Appends the character of the escape starting at pos if the pattern matches there, and
	 * returns the number of characters it spans, or 0.
	 */
	private int appendNumericEscape(StringBuilder sb, int pos, Pattern pattern, int radix) {
		Matcher m = pattern.matcher(str).region(pos, str.length());
		if (!m.lookingAt()) {
			return 0;
		}
		sb.append((char) Integer.parseInt(m.group(1), radix));
		return m.end(1) - pos;
	}

	private static char simpleEscape(char c) {
		switch (c) {
			case 'n': return '\n';
			case 't': return '\t';
			case 'r': return '\r';
			case 'b': return '\b';
			case 'f': return '\f';
			case 'v': return '\u000B';
			case '0': return '\0';
			default: return c;
		}
	}
}
