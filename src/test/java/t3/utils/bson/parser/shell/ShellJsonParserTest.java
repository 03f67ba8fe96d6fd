package t3.utils.bson.parser.shell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.Instant;
import java.util.Date;

import org.bson.BsonRegularExpression;
import org.bson.Document;
import org.bson.types.Code;
import org.bson.types.ObjectId;
import org.junit.jupiter.api.Test;

import t3.utils.bson.DocumentConverter;
import t3.utils.json.ConnectionException;

class ShellJsonParserTest {

	@Test
	void shellTextBecomesTypedDocument() throws ConnectionException {
		String text = "{ _id: ObjectId(\"5f1d7a2b9c8e4a3b2c1d0e0f\"),\n"
				+ "  at: ISODate(\"2024-03-01T10:15:30+02:00\"), // local time of the writer\n"
				+ "  count: NumberLong(42), name: /^jo[^]n/i,\n"
				+ "  check: function (x) { return x > 1; },\n"
				+ "  ext: {$numberLong: \"7\"} }";

		Document doc = DocumentConverter.convert(new ShellJsonParser().parseDocumentDefault(text, false));

		Document expected = new Document("_id", new ObjectId("5f1d7a2b9c8e4a3b2c1d0e0f"))
				.append("at", Date.from(Instant.parse("2024-03-01T08:15:30Z")))
				.append("count", 42L)
				.append("name", new BsonRegularExpression("^jo[\\s\\S]n", "i"))
				.append("check", new Code("function (x) { return x > 1; }"))
				.append("ext", 7L);
		assertEquals(expected, doc);
	}

	@Test
	void syntaxErrorReportsLineAndColumn() throws ConnectionException {
		ConnectionException e = assertThrows(ConnectionException.class,
				() -> new ShellJsonParser().parseDocumentDefault("{a: 1,\n  b: 2\n  c: 3}", false));

		assertEquals("Unexpected character (missing a comma?)", e.getMessage());
		assertEquals(3, e.getLine());
		assertEquals(3, e.getColumn());

		// a list of documents: an empty one, a trailing comma, and one cut short
		assertEquals(0, new ShellJsonParser().parseDocuments("[]", false).size());
		assertEquals(1, new ShellJsonParser().parseDocuments("[{a: 1},] ", false).size());
		assertThrows(ConnectionException.class, () -> new ShellJsonParser().parseDocuments("[{a: 1", false));
	}
}
