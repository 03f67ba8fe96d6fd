/*
 * Uses the default shell-syntax parsing and printing of ValueConverter, narrowing only which
 * parsed values count as valid and how the error names them.
 */
package t3.utils.docsview.bson.editors.converters;

import t3.utils.docsview.editors.converters.ValueConverter;

/** ObjectId values in mongo shell syntax. */
public class ObjectIdConverter implements ValueConverter {

	@Override
	public boolean accepts(Object value) {
		return value instanceof org.bson.types.ObjectId;
	}

	@Override
	public String describe() {
		// Error text appended after the quoted input, e.g. "\"abc\" is not an ObjectId such as
		// ...".
		return "an ObjectId such as ObjectId(\"5f1d7a2b9c1e4a3b2c1d0e0f\")";
	}
}
