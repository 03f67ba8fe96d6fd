package t3.veltavio.value;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

/**
 * A value of a field as an example of what the field holds; its text is the value's mongo shell
 * JSON.
 */
public class JsonContainer {

	private static final JsonWriterSettings SHELL = JsonWriterSettings.builder().outputMode(JsonMode.SHELL).build();

	private final Object value;

	public JsonContainer(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		// The value is wrapped as field v to get its shell JSON. The text between the first ':'
		// and the last '}' is kept. Example: {"v": NumberLong("5")} gives NumberLong("5").
		String wrapped = new Document("v", value).toJson(SHELL);
		return wrapped.substring(wrapped.indexOf(':') + 1, wrapped.lastIndexOf('}')).trim();
	}
}
