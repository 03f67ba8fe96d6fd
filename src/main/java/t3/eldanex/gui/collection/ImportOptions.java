package t3.eldanex.gui.collection;

import org.bson.Document;

/**
 * The validation options of a collection: the validator document, the validation level
 * ("off", "strict", "moderate") and the validation action ("error", "warn").
 */
public class ImportOptions {
	public Document validator = new Document();
	/**
	 * These are the values used until they are set: level strict, action error.
	 */
	public String validationLevel = "strict";
	public String validationAction = "error";

	/** What the supplier gives, or the fallback when it fails. */
	public static <T> T getOrDefault(final java.util.concurrent.Callable<T> supplier, final T fallback) {
		// Any Exception, checked or not, gives the fallback after a warning. An Error still
		// propagates.
		try {
			return supplier.call();
		} catch (final Exception e) {
			org.pmw.tinylog.Logger.warn(e);
			return fallback;
		}
	}

	public static boolean collectionExists(final t3.utils.connman.Connection2 connection, final String database, final String collection) {
		// The name must match exactly, case included.
		return connection.listCollections(database, true).contains(collection);
	}

	/** The validation options of the collection, empty when it has no validator. */
	public static java.util.Optional<com.mongodb.client.model.ValidationOptions> getValidationOptions(
			final com.mongodb.client.MongoDatabase database, final String collection) {
		final Document info = database.listCollections().filter(new Document("name", collection)).first();
		// A collection that isn't found gives no info, so no options and an empty result.
		final Document options = info == null ? new Document() : info.get("options", new Document());
		// Without a validator, the result is empty even if a level or action is set.
		if (options.get("validator", Document.class) == null) {
			return java.util.Optional.empty();
		}
		// A missing level or action falls back to strict and error, the server's defaults. A value
		// fromString does not know throws.
		return java.util.Optional.of(new com.mongodb.client.model.ValidationOptions().validator(options.get("validator", Document.class))
				.validationLevel(com.mongodb.client.model.ValidationLevel.fromString(options.getString("validationLevel") != null ? options.getString("validationLevel") : "strict"))
				.validationAction(com.mongodb.client.model.ValidationAction.fromString(options.getString("validationAction") != null ? options.getString("validationAction") : "error")));
	}
}
