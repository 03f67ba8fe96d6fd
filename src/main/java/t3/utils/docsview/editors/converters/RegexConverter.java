/*
 * Prints a java.util.regex.Pattern in /pattern/flags form, leaves other values to default shell
 * syntax, and accepts Pattern or BsonRegularExpression when parsing.
 */
package t3.utils.docsview.editors.converters;

import java.util.regex.Pattern;

import org.bson.BsonRegularExpression;

/** Regular expressions as /pattern/flags. */
public class RegexConverter implements ValueConverter {

	@Override
	public String toText(Object value) {
		// Example: Pattern.compile("ab", CASE_INSENSITIVE | DOTALL) prints as /ab/is; a
		// BsonRegularExpression goes through the default shell JSON.
		return value instanceof Pattern ? "/" + ((Pattern) value).pattern() + "/" + flags((Pattern) value) : ValueConverter.super.toText(value);
	}

	private static String flags(Pattern pattern) {
		StringBuilder flags = new StringBuilder();
		// bits and letters pair up by index, so both must keep the same order and length; flags
		// outside these five print no letter.
		int[] bits = { Pattern.CASE_INSENSITIVE, Pattern.MULTILINE, Pattern.DOTALL, Pattern.COMMENTS, Pattern.UNICODE_CHARACTER_CLASS };
		String letters = "imsxu";
		for (int i = 0; i < bits.length; i++) {
			if ((pattern.flags() & bits[i]) != 0) {
				flags.append(letters.charAt(i));
			}
		}
		return flags.toString();
	}

	@Override
	public boolean accepts(Object value) {
		return value instanceof Pattern || value instanceof BsonRegularExpression;
	}

	@Override
	public String describe() {
		return "a regular expression such as /abc/i";
	}
}
