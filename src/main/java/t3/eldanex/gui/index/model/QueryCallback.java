package t3.eldanex.gui.index.model;

import java.util.concurrent.TimeUnit;

import org.bson.Document;

import com.mongodb.client.model.Collation;
import com.mongodb.client.model.IndexOptions;

import t3.utils.OptionsCodec;
import t3.utils.OptionsParseException;
import t3.utils.bson.DocumentConverter;
import t3.utils.document.BsonEntry;

/**
 * An index definition: its keys and its options document as listIndexes reports them
 * (name, unique, sparse, hidden, expireAfterSeconds, partialFilterExpression, collation, ...).
 */
public class QueryCallback {
	private final BsonEntry keys;
	private final Document options;

	public QueryCallback(final Document keys, final Document options) {
		// The keys are kept converted; the options document is read on each toIndexOptions call.
		this.keys = DocumentConverter.toEntry(keys);
		this.options = options;
	}

	public BsonEntry getKeys() {
		return keys;
	}


	/**
	 * The driver's index options for this definition.
	 *
	 * @throws OptionsParseException when the collation is not valid
	 */
	public IndexOptions toIndexOptions() throws OptionsParseException {
		final IndexOptions result = new IndexOptions();
		result.name(options.getString("name"));
		// A missing flag means false; Document.getBoolean throws if the value is not a boolean.
		result.unique(options.getBoolean("unique", false));
		result.sparse(options.getBoolean("sparse", false));
		result.hidden(options.getBoolean("hidden", false));
		// Any numeric type is taken as whole seconds: 3600 and 3600.0 both give one hour, 3600.5
		// truncates to 3600.
		if (options.get("expireAfterSeconds") instanceof Number seconds) {
			result.expireAfter(seconds.longValue(), TimeUnit.SECONDS);
		}
		if (options.get("partialFilterExpression") instanceof Document filter) {
			result.partialFilterExpression(filter);
		}
		// Only a document-valued collation is parsed; a parse error leaves this method as
		// OptionsParseException.
		if (options.get("collation") instanceof Document collation) {
			final Collation parsed = OptionsCodec.parseCollation(collation);
			result.collation(parsed);
		}
		return result;
	}
}
