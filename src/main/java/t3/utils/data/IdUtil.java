package t3.utils.data;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

/**
 * Writes an _id value as mongo shell text, e.g. ObjectId("...").
 */
public class IdUtil {

	private static final JsonWriterSettings SHELL = JsonWriterSettings.builder().outputMode(JsonMode.SHELL).build();

	public String format(Object id) {
		// toJson writes whole documents, so the id is wrapped as {"v": id} and cut out between the
		// first ':' and the last '}'.
		String wrapped = new Document("v", id).toJson(SHELL);
		return wrapped.substring(wrapped.indexOf(':') + 1, wrapped.lastIndexOf('}')).trim();
	}
}
