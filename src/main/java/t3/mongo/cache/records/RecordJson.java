package t3.mongo.cache.records;

import org.bson.RawBsonDocument;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

/**
 * The JSON of a captured document: extended JSON, so that parsing it gives back the same types.
 */
public final class RecordJson {

	private RecordJson() {
	}

	public static String toJson(byte[] record) {
		// EXTENDED mode keeps types such as longs and dates distinct when the JSON is parsed back.
		return new RawBsonDocument(record).toJson(JsonWriterSettings.builder().outputMode(JsonMode.EXTENDED).build());
	}
}
