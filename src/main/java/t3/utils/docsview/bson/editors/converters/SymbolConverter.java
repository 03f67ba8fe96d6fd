/*
 * Uses the default shell-syntax parsing and printing, accepting only parsed Symbol values and
 * naming the kind in errors.
 */
package t3.utils.docsview.bson.editors.converters;

import t3.utils.docsview.editors.converters.ValueConverter;

/** Symbol values in mongo shell syntax. */
public class SymbolConverter implements ValueConverter {

	@Override
	public boolean accepts(Object value) {
		return value instanceof org.bson.types.Symbol;
	}

	@Override
	public String describe() {
		return "a symbol such as Symbol(\"abc\")";
	}
}
