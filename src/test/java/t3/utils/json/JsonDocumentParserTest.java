package t3.utils.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class JsonDocumentParserTest {

	@Test
	void relaxedModeKeepsIntegerTypesAndStrictErrorsAreSevere() throws ConnectionException {
		String text = "{a: 5, b: 5000000000, c: 2.5}";

		assertEquals(5.0, JsonDocumentParser.parseDocumentDefault(text).get("a"));
		assertEquals(5000000000L, JsonDocumentParser.parseDocumentDefault(text).get("b"));
		assertEquals(5, JsonDocumentParser.parseDocumentMode(text, true).get("a"));
		assertEquals(2.5, JsonDocumentParser.parseDocumentMode(text, true).get("c"));

		assertEquals(2, assertThrows(ConnectionException.class,
				() -> JsonDocumentParser.parseDocumentStrict("{a: }")).getSeverity());
		assertEquals(1, assertThrows(ConnectionException.class,
				() -> JsonDocumentParser.parseDocumentMode("{a: }", true)).getSeverity());
	}
}
