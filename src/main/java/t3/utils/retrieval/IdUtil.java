package t3.utils.retrieval;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.bson.types.ObjectId;

/**
 * Formats the _id value of a document the way the mongo shell shows it, for document titles
 * such as "(3) {_id : ObjectId("...")}".
 */
public class IdUtil {

	public String format(Object id) {
		if (id instanceof ObjectId) {
			return "ObjectId(\"" + ((ObjectId) id).toHexString() + "\")";
		}
		if (id instanceof String) {
			return "\"" + id + "\"";
		}
		if (id instanceof Date) {
			// A new formatter is made for each call, since a shared SimpleDateFormat isn't
			// thread-safe. The date is shown in UTC with milliseconds.
			SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			iso.setTimeZone(TimeZone.getTimeZone("UTC"));
			return "ISODate(\"" + iso.format((Date) id) + "\")";
		}
		if (id instanceof Long) {
			return "NumberLong(" + id + ")";
		}
		// Other values, numbers among them, are shown as String.valueOf gives them; null gives
		// "null".
		return String.valueOf(id);
	}
}
