/*
 * Reads the arguments of a find statement's method chain that QueryInput.parse has split into
 * calls, and gives each cursor option typed, with a default or an empty Optional when its method
 * was not called. Only parse constructs it, and only when find is the first call, so the "find"
 * entry is always there. The collation is parsed once in the constructor, while every other getter
 * reads the call map each time it is asked.
 */
package t3.utils.shell.model;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.bson.Document;

import com.mongodb.client.model.Collation;

import t3.utils.OptionsCodec;
import t3.utils.OptionsParseException;

/**
 * A find statement: db.c.find(filter, projection) with the cursor methods that follow it
 * (sort, skip, limit, hint, ...).
 */
public final class FindQueryInput extends QueryInput {

	/** The methods a find statement may call. */
	static final Set<String> METHODS = Set.of("find", "sort", "skip", "limit", "hint", "maxTimeMS", "comment", "max", "min",
			"returnKey", "showRecordId", "collation", "allowDiskUse", "noCursorTimeout");

	private final Optional<Collation> collation;

	FindQueryInput(final String database, final String collection, final Map<String, List<Object>> calls) throws OptionsParseException {
		super(database, collection, calls);
		final Optional<Object> collationDocument = argument("collation");
		// Parsing here makes an invalid collation document fail QueryInput.parse with an
		// OptionsParseException, rather than failing later when getCollation is called.
		collation = collationDocument.isPresent() ? Optional.of(OptionsCodec.parseCollation((Document) collationDocument.get())) : Optional.empty();
	}

	/**
	 * Gives null for an index past the arguments: for find() with no arguments, index 0 gives
	 * null, so getFilter returns an empty Document and getProjection returns null.
	 */
	private Object findArgument(final int index) {
		final List<Object> arguments = calls.get("find");
		return index < arguments.size() ? arguments.get(index) : null;
	}

	public Document getFilter() {
		final Object filter = findArgument(0);
		return filter == null ? new Document() : (Document) filter;
	}

	/** The projection, or null for none. */
	public Document getProjection() {
		return (Document) findArgument(1);
	}

	/** The sort, or null for none. */
	public Document getSort() {
		return (Document) argument("sort").orElse(null);
	}

	public int getSkip() {
		return ((Number) argument("skip").orElse(0)).intValue();
	}

	/** 0 for no limit. */
	public int getLimit() {
		return ((Number) argument("limit").orElse(0)).intValue();
	}

	/** The index's name or keys. */
	public Optional<Object> getHint() {
		return argument("hint");
	}

	public Optional<Long> getMaxTimeMs() {
		// Goes through Number, so both int and long shell values give a long.
		return argument("maxTimeMS").map(value -> ((Number) value).longValue());
	}

	public Optional<String> getComment() {
		return argument("comment").map(String.class::cast);
	}

	public Optional<Document> getMax() {
		return argument("max").map(Document.class::cast);
	}

	public Optional<Document> getMin() {
		return argument("min").map(Document.class::cast);
	}

	public Optional<Boolean> getReturnKey() {
		// argument gives Boolean.TRUE for a call without arguments, so .returnKey() reads as
		// Optional.of(true); this holds for every Boolean getter here.
		return argument("returnKey").map(Boolean.class::cast);
	}

	public Optional<Boolean> getShowRecordId() {
		return argument("showRecordId").map(Boolean.class::cast);
	}

	public Optional<Collation> getCollation() {
		return collation;
	}

	public Optional<Boolean> getAllowDiskUse() {
		return argument("allowDiskUse").map(Boolean.class::cast);
	}

	public Optional<Boolean> getNoCursorTimeout() {
		return argument("noCursorTimeout").map(Boolean.class::cast);
	}
}
