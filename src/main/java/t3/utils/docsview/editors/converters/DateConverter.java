/*
 * Default shell-syntax parsing and printing, accepting only java.util.Date values and naming the
 * kind in errors.
 */
package t3.utils.docsview.editors.converters;

import java.util.Date;

/** Dates as ISODate("2024-01-31T12:00:00.000Z"). */
public class DateConverter implements ValueConverter {

	@Override
	public boolean accepts(Object value) {
		return value instanceof Date;
	}

	@Override
	public String describe() {
		return "a date such as ISODate(\"2024-01-31T12:00:00Z\")";
	}
}
