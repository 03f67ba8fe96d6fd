package t3.utils.mongo;

import org.bson.Document;

/**
 * Checks on command responses of the server.
 */
public final class QueryResultChecks {

	private QueryResultChecks() {
	}

	/**
	 * True if the response has a field "ok" with the value 1.
	 */
	public static boolean isOk(Document response) {
		if (response == null) {
			return false;
		}
		Object ok = response.get("ok");
		// The server may send ok as an int, long or double; 1 in any numeric type, or boolean
		// true, counts.
		return ok instanceof Number && ((Number) ok).doubleValue() == 1.0
				|| Boolean.TRUE.equals(ok);
	}

	public static boolean isSuccessful(Document response) {
		return isOk(response);
	}
}
