package t3.utils;

/**
 * Text helpers: JavaScript regular expressions to Java ones, line counting and the
 * normalising of property texts.
 */
public final class RegexTranslator {

	private RegexTranslator() {
	}

	/**
	 * Rewrites the JavaScript pattern forms that java.util.regex reads otherwise: "[]" (matches
	 * nothing), "[^]" (matches any char), and '[' or "&&" inside a character class, which are
	 * literal in JavaScript but nest or intersect classes in Java.
	 */
	public static String toJavaRegex(String pattern) {
		StringBuilder sb = new StringBuilder(pattern.length());
		boolean inClass = false;
		int i = 0;
		while (i < pattern.length()) {
			char c = pattern.charAt(i);
			if (c == '\\') {
				// an escape is copied with the char it escapes
				sb.append(c).append(pattern.charAt(i + 1));
				i += 2;
				continue;
			}
			if (!inClass) {
				if (pattern.startsWith("[]", i)) {
					sb.append("(?!)");
					i += 2;
					continue;
				}
				if (pattern.startsWith("[^]", i)) {
					sb.append("[\\s\\S]");
					i += 3;
					continue;
				}
				if (c == '[') {
					inClass = true;
					sb.append(c);
					i++;
					if (i < pattern.length() && pattern.charAt(i) == '^') {
						sb.append('^');
						i++;
					}
					continue;
				}
			} else if (c == '[' || c == '&') {
				sb.append('\\');
			} else if (c == ']') {
				inClass = false;
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	public static String translate(String pattern) {
		return toJavaRegex(pattern);
	}

	/**
	 * Returns the number of the line (from 1) that the index end lies on, counting the
	 * newlines between from and end.
	 */
	public static int countLines(String text, int from, int end) {
		int lines = 1;
		for (int i = from; i < end && i < text.length(); i++) {
			if (text.charAt(i) == '\n')
				lines++;
		}
		return lines;
	}

	/**
	 * null becomes the empty string.
	 */
	public static String normalize(String text) {
		return text == null ? "" : text;
	}

	/**
	 * null stays null; any other value becomes its toString().
	 */
	public static String stringify(Object value) {
		return value == null ? null : value.toString();
	}
}
