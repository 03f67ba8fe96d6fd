/*
 * Converts a single value to mongo shell JSON text and parses such text back.
 */
package t3.utils.format;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

import t3.utils.bson.parser.shell.ShellJsonParser;
import t3.utils.document.DocumentNode;
import t3.utils.json.ConnectionException;

/**
 * Writes an _id value as mongo shell JSON and reads it back with its type.
 */
public final class IdUtil {

	private IdUtil() {
	}

	public static String formatValue(Object value) {
		String json = new Document("v", value).toJson(JsonWriterSettings.builder().outputMode(JsonMode.SHELL).build());
		// toJson works on documents, so the value is wrapped as field v and cut out between the
		// first colon and the closing brace, e.g. {"v": 5} gives 5.
		return json.substring(json.indexOf(':') + 1, json.length() - 1).trim();
	}

	public static DocumentNode parseNode(String text, boolean preferInt) throws ConnectionException {
		return new ShellJsonParser().parseDocument("{v: " + text + "}", preferInt, false).getField("v");
	}
}
