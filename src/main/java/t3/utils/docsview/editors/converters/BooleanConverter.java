/*
 * Accepts true or false after trimming and lowercasing, e.g. " TRUE " gives Boolean.TRUE; anything
 * else gives the error message.
 */
package t3.utils.docsview.editors.converters;

import t3.utils.docsview.editors.ValidationResult;

/** true or false, in any case. */
public class BooleanConverter implements ValueConverter {

	@Override
	public ValidationResult convert(String text) {
		String value = text.trim().toLowerCase();
		return value.equals("true") || value.equals("false") ? new ValidationResult(Boolean.valueOf(value), null)
				: new ValidationResult(null, "Please enter true or false.");
	}
}
