/*
 * Uses the default shell-syntax parsing and printing, accepting only BsonTimestamp values and
 * naming the kind in errors.
 */
package t3.utils.docsview.bson.editors.converters;

import t3.utils.docsview.editors.converters.ValueConverter;

/** Timestamp values in mongo shell syntax. */
public class TimestampConverter implements ValueConverter {

	@Override
	public boolean accepts(Object value) {
		return value instanceof org.bson.BsonTimestamp;
	}

	@Override
	public String describe() {
		return "a timestamp such as Timestamp(1700000000, 1)";
	}
}
