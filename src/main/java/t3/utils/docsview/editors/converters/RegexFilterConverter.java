package t3.utils.docsview.editors.converters;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import t3.utils.docsview.editors.ValidationResult;

/** The text of a filter as a regular expression, ignoring case. */
public class RegexFilterConverter implements ValueConverter {

	@Override
	public ValidationResult convert(String text) {
		try {
			// Case is always ignored; "" compiles to a pattern that matches everything.
			return new ValidationResult(Pattern.compile(text, Pattern.CASE_INSENSITIVE), null);
		} catch (PatternSyntaxException e) {
			// The description is the error message without the pattern and index lines.
			return new ValidationResult(null, e.getDescription());
		}
	}
}
