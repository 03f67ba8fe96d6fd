package t3.utils.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reading the fields of JSON objects.
 */
public final class JsonFields {

	private JsonFields() {
	}

	/** The field's value; null when the field is missing or JSON null. */
	public static JsonElement get(final JsonObject object, final String name) {
		final JsonElement value = object.get(name);
		// Callers only test for null, so a missing field and a JSON null are treated alike.
		return value == null || value.isJsonNull() ? null : value;
	}
}
