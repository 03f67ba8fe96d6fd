package t3.utils.typescript;

import org.apache.commons.math3.util.Pair;
import org.bson.Document;

import t3.utils.props.ResultSourceRegistry;

/**
 * Formats one source at a time with TypeScript's formatter, with the indent width of the settings.
 */
public final class TypeScriptSession {

	private final TypeScriptEngine engine;
	/**
	 * Empty until setSource; formatting then sends an empty source.
	 */
	private String source = "";

	TypeScriptSession(final TypeScriptEngine engine) {
		this.engine = engine;
	}

	public void setSource(final String source) {
		this.source = source;
	}

	/**
	 * Formats the source; TypeScript's formatter sets spaces, indents and line breaks between
	 * statements, and breaks no long lines, so the width is not used.
	 *
	 * @return the formatted text and the offset the caret moved to
	 */
	public Pair<String, Integer> formatRange(final int caretOffset, final int maxLineLength) throws TypeScriptException {
		// The indent width is read on each call, so a changed setting applies to the next format.
		final Document request = new Document("source", source).append("caret", caretOffset).append("indent",
				ResultSourceRegistry.getInstance().indentWidth());
		try {
			final Document answer = Document.parse(engine.format(request.toJson()));
			return new Pair<>(answer.getString("text"), answer.getInteger("caret"));
		} catch (final RuntimeException e) {
			throw new TypeScriptException("The formatter's answer can't be read", e);
		}
	}
}
