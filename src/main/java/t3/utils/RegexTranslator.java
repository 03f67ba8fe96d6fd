package t3.utils;

import org.eclipse.jface.viewers.StyledString;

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
				// Skipping both chars keeps an escaped '[' or ']' from opening or closing a class.
				i += 2;
				continue;
			}
			if (!inClass) {
				// Checked before the plain '[' case, which would otherwise open a class; (?!)
				// never matches.
				if (pattern.startsWith("[]", i)) {
					sb.append("(?!)");
					i += 2;
					continue;
				}
				if (pattern.startsWith("[^]", i)) {
					// Matches any char, newlines included.
					sb.append("[\\s\\S]");
					i += 3;
					continue;
				}
				if (c == '[') {
					inClass = true;
					sb.append(c);
					i++;
					// A leading '^' negates the class and is copied without an escape.
					if (i < pattern.length() && pattern.charAt(i) == '^') {
						sb.append('^');
						i++;
					}
					continue;
				}
			} else if (c == '[' || c == '&') {
				// "[a[b]" becomes "[a\[b]"; every '&' is escaped, so "&&" cannot intersect.
				sb.append('\\');
			} else if (c == ']') {
				// The first unescaped ']' ends the class; it is copied below.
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
		// Counting starts at 1, so from >= end gives 1; "a\nb\nc" with 0 and 4 gives 3.
		int lines = 1;
		// Stops at the end of the text, so an end past it does no harm.
		for (int i = from; i < end && i < text.length(); i++) {
			if (text.charAt(i) == '\n')
				lines++;
		}
		return lines;
	}

	/**
	 * A name with its qualifier in labels: "name (qualifier)"; the name alone without one.
	 */
	public static String format(String name, String qualifier) {
		// An empty qualifier counts as none.
		return qualifier == null || qualifier.isEmpty() ? name : name + " (" + qualifier + ")";
	}

	/**
	 * A byte count for people: "512 B", "1.5 KB", "2.3 MB" ..., with the exact count for larger
	 * sizes, e.g. "1.5 KB (1536)".
	 */
	public static String formatBytes(Number bytes) {
		double size = bytes.doubleValue();
		String[] units = { "B", "KB", "MB", "GB", "TB", "PB" };
		int unit = 0;
		// The absolute value scales negative counts too, e.g. -2048 gives "-2.0 KB (-2048)".
		while (Math.abs(size) >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		// Plain bytes have no exact count appended; ROOT keeps '.' as the decimal separator.
		return unit == 0 ? bytes.longValue() + " B" : String.format(java.util.Locale.ROOT, "%.1f %s (%d)", size, units[unit], bytes.longValue());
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

	/**
	 * The text shown for a value in a label: "" for null, else its toString().
	 */
	public static String toText(Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * The text in the given style; a null style gives plain text.
	 */
	public static StyledString toStyledText(String text, StyledString.Styler style) {
		return new StyledString(text, style);
	}

	/**
	 * "label value", the label in the qualifier style, as in tooltips.
	 */
	public static StyledString labeledValue(String label, Object value) {
		StyledString text = new StyledString(label, StyledString.QUALIFIER_STYLER);
		// A null value shows as nothing after the label.
		return text.append(" ").append(toText(value));
	}

	/**
	 * Appends the line to the text, on a new line unless the text is empty.
	 */
	public static void appendLine(StyledString text, StyledString line) {
		if (text.length() > 0) {
			text.append("\n");
		}
		text.append(line);
	}

	/**
	 * The English plural of a noun: "view" gives "views", "index" "indexes", "entry" "entries".
	 */
	public static String pluralize(String noun) {
		// The rules are tried in order: "box" gives "boxes"; "day" has a vowel before the y and
		// gives "days".
		if (noun.matches(".*(s|x|z|ch|sh)"))
			return noun + "es";
		if (noun.matches(".*[^aeiou]y"))
			return noun.substring(0, noun.length() - 1) + "ies";
		return noun + "s";
	}

	/** The noun for the count: "1 view", "2 views" (pluralize's plural unless count is 1). */
	public static String pluralize(String noun, int count) {
		// 0 also gives the plural: "0 views".
		return count == 1 ? noun : pluralize(noun);
	}

	/** A date as the user reads it, e.g. "31 Jan 2030". */
	public static String formatDate(java.time.LocalDate date) {
		// ENGLISH keeps month names independent of the default locale; "d" has no leading zero.
		return java.time.format.DateTimeFormatter.ofPattern("d MMM yyyy", java.util.Locale.ENGLISH).format(date);
	}

	/** The text as the content of a Java string literal: line breaks, tabs and quotes escaped, so it shows on one line. */
	@SuppressWarnings("deprecation")
	public static String toJava(String text) {
		return org.apache.commons.lang3.StringEscapeUtils.escapeJava(text);
	}

	/** The text made safe as a file name: the characters that file systems refuse become "_". */
	public static String sanitize(String text) {
		// Each of \ / : * ? " < > | becomes one "_", e.g. "a/b:c" gives "a_b_c".
		return text.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	/** The number with grouped thousands, e.g. 12,345. */
	public static String formatNumber(long number) {
		// Uses the default locale, so the grouping character may differ from ','.
		return String.format("%,d", number);
	}
}
