/*
 * Identity conversion: null prints as "", and any text, including empty text, converts to itself
 * with no error.
 */
package t3.utils.docsview.editors.converters;

import t3.utils.docsview.editors.ValidationResult;

/** Strings are edited as they are. */
public class StringConverter implements ValueConverter {

	@Override
	public String toText(Object value) {
		return value == null ? "" : value.toString();
	}

	@Override
	public ValidationResult convert(String text) {
		return new ValidationResult(text, null);
	}
}
