package t3.utils.docsview.editors.converters;

import t3.utils.docsview.editors.ValidationResult;
import t3.utils.json.ConnectionException;
import t3.utils.mongo.EditUtil;
import t3.utils.text.JsonInput;

/**
 * Turns a value into the text an editor shows and the edited text back into a value. By default
 * the text is the value in mongo shell syntax, e.g. ObjectId("...") or NumberLong(5).
 */
public interface ValueConverter {

	default String toText(Object value) {
		// null becomes "" instead of a shell null.
		return value == null ? "" : new EditUtil().shellJson(value);
	}

	/** The value of the text, or the error message when the text is no value of the kind. */
	default ValidationResult convert(String text) {
		try {
			// The text is wrapped as the value of field v, so "5" parses as {"v": 5} and yields 5;
			// the text must be exactly one value.
			Object value = JsonInput.parseQuery("{\"v\": " + text + "}").get("v");
			// The error quotes the raw text, e.g. "abc" is not a number.
			return accepts(value) ? new ValidationResult(value, null) : new ValidationResult(null, "\"" + text + "\" is not " + describe());
		} catch (ConnectionException e) {
			return new ValidationResult(null, e.getMessage());
		}
	}

	/**
	 * By default every parsed value, null included, passes.
	 */
	default boolean accepts(Object value) {
		return true;
	}

	/** The kind of value, as errors name it, e.g. "a number". */
	default String describe() {
		return "a value";
	}

	/** Values of the type in mongo shell syntax, described by the text as errors name them. */
	static ValueConverter of(Class<?> type, String description) {
		return new ValueConverter() {
			@Override
			public boolean accepts(Object value) {
				// isInstance is false for null, so converters made here never accept null.
				return type.isInstance(value);
			}

			@Override
			public String describe() {
				return description;
			}
		};
	}
}
