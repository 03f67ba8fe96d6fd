package t3.utils.export;

import java.io.Reader;
import java.io.StringReader;

/**
 * A text held in memory, e.g. pasted by the user.
 */
public final class TextContainer implements OutputContainer {

	private final String text;

	public TextContainer(String text) {
		this.text = text;
	}

	@Override
	public long getSize() {
		// Counts UTF-16 chars, not bytes: "é" is 1, an emoji is 2.
		return text.length();
	}

	@Override
	public Reader openStream() {
		return new StringReader(text);
	}

	@Override
	public String toString() {
		return "text";
	}
}
