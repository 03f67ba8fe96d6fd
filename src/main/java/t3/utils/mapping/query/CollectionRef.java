/*
 * Holds the settings of a MongoDB find on one collection and turns them into driver calls. The
 * setters, chainable methods and string parsers only fill fields and the options document; nothing
 * reaches the server until countWithTimeout, explain or fetchIterable runs, each rebuilding its
 * request from the current fields, so a setting changed between calls takes effect on the next
 * one. The type and local-only flag are only stored and reported here.
 */
package t3.utils.mapping.query;

import com.mongodb.MongoExecutionTimeoutException;
import com.mongodb.client.FindIterable;
import com.mongodb.client.model.Collation;
import com.mongodb.client.model.CountOptions;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.utils.connman.Connection2;
import t3.utils.explain.ExplainOptions;
import t3.utils.explain.ExplainResult;
import t3.utils.json.ConnectionException;
import t3.utils.text.JsonInput;

/**
 * A find query reading all documents of a collection. Type 1 marks a view, whose results are
 * read-only; local-only results are not read again from the server.
 */
public class CollectionRef extends AbstractQuery implements t3.utils.query.model.FindQuery {
	private final int type;
	private final boolean localOnly;
	private Document sort = null;
	private int limit = 0;
	/**
	 * Starts as an empty document, which matches every document; filter(Document) keeps it
	 * non-null.
	 */
	private Document filter = new Document();
	private Document projection = null;
	private int skip = 0;
	private Collation collation = null;
	private boolean explain = false;
	/** The other options of the find (hint, maxTimeMS, comment, ...) by their shell names. */
	private final Document options = new Document();

	public CollectionRef(Connection2 connection, String database, String collection, int type, boolean localOnly) {
		super(connection, database, collection, null);
		this.type = type;
		this.localOnly = localOnly;
	}

	/**
	 * A query of all documents of a collection (not a view), read from the server.
	 */
	public static CollectionRef create(Connection2 connection, String database, String collection) {
		return new CollectionRef(connection, database, collection, 0, false);
	}

	/**
	 * A query of a collection of the database, on no connection yet (see setConnection).
	 */
	public static CollectionRef create(String database, String collection) {
		return create(null, database, collection);
	}

	public void setFilterAndProjection(Document filter, Document projection) {
		// Goes through filter so a null filter becomes the empty match-all document, while a null
		// projection stays null and returns all fields.
		filter(filter);
		this.projection = projection;
	}

	public void setSort(Document sort) {
		this.sort = sort;
	}

	public void setSkip(int skip) {
		this.skip = skip;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setCollation(Collation collation) {
		this.collation = collation;
	}

	/** The index to use: its name or its keys. */
	public void setHint(Object hint) {
		// Stored as given; fetchIterable uses it only when it is a String (index name) or a
		// Document (keys), while explain copies it whatever its type.
		options.put("hint", hint);
	}

	public void setMaxTimeMs(Long maxTimeMs) {
		options.put("maxTimeMS", maxTimeMs);
	}

	public void setComment(String comment) {
		options.put("comment", comment);
	}

	public void setMax(Document max) {
		options.put("max", max);
	}

	public void setMin(Document min) {
		options.put("min", min);
	}

	public void setReturnKey(Boolean returnKey) {
		options.put("returnKey", returnKey);
	}

	public void setShowRecordId(Boolean showRecordId) {
		options.put("showRecordId", showRecordId);
	}

	public void setAllowDiskUse(Boolean allowDiskUse) {
		options.put("allowDiskUse", allowDiskUse);
	}

	public void setNoCursorTimeout(Boolean noCursorTimeout) {
		options.put("noCursorTimeout", noCursorTimeout);
	}

	public CollectionRef filter(Document filter) {
		this.filter = filter != null ? filter : new Document();
		return this;
	}

	/**
	 * Filter and projection as typed by the user (mongo-shell JSON); blank text means none.
	 */
	public CollectionRef query(String filter, String projection) throws ConnectionException {
		// Blank filter text is handed to the parser as is, unlike projection and sort, which are
		// checked for blank here.
		this.filter = JsonInput.parseQuery(filter);
		this.projection = StringUtils.isBlank(projection) ? null : JsonInput.parseQuery(projection);
		return this;
	}

	/**
	 * Sort as typed by the user; blank text means none.
	 */
	public CollectionRef sort(String sort) throws ConnectionException {
		this.sort = StringUtils.isBlank(sort) ? null : JsonInput.parseQuery(sort);
		return this;
	}

	public CollectionRef skip(int skip) {
		this.skip = skip;
		return this;
	}

	public CollectionRef collation(Collation collation) {
		this.collation = collation;
		return this;
	}

	/**
	 * Logs the server's query plan (explain output) when the documents are read.
	 */
	public CollectionRef explain(boolean explain) {
		this.explain = explain;
		return this;
	}

	public CollectionRef sort(Document sort) {
		this.sort = sort;
		return this;
	}

	/**
	 * 0 means no limit.
	 */
	public CollectionRef limit(int limit) {
		this.limit = limit;
		return this;
	}

	public int getLimit() {
		return limit;
	}

	public Document getFilter() {
		return filter;
	}

	public Document getProjection() {
		return projection;
	}

	public Document getSort() {
		return sort;
	}

	public int getSkip() {
		return skip;
	}

	/**
	 * The find sets no time limit: 0.
	 */
	public long getMaxTime() {
		return 0;
	}

	public Collation getCollation() {
		return collation;
	}

	public int getType() {
		return type;
	}

	public boolean isLocalOnly() {
		return localOnly;
	}

	@Override
	public void prepare() {
		// nothing to do
	}

	@Override
	public long countWithTimeout(long maxTimeMS) throws MongoExecutionTimeoutException {
		// Skip is always passed, since 0 skips nothing, while limit is set only when positive
		// because 0 means none; with 100 matches, skip 10 and limit 20 count 20, and skip 95
		// counts 5.
		CountOptions options = new CountOptions().maxTime(maxTimeMS, TimeUnit.MILLISECONDS).skip(skip);
		if (limit > 0) {
			options.limit(limit);
		}
		if (collation != null) {
			options.collation(collation);
		}
		// Projection, sort and the options document play no part in the count.
		return getMongoCollection().countDocuments(filter, options);
	}

	@Override
	public ExplainResult explain(ExplainOptions explainOpts) {
		// Builds the find command as a document by hand, following the same rules as fetchIterable
		// for the optional parts, except that only hint is copied from the options.
		Document find = new Document("find", getCollection()).append("filter", filter).append("skip", skip);
		if (sort != null) {
			find.append("sort", sort);
		}
		if (projection != null) {
			find.append("projection", projection);
		}
		if (limit > 0) {
			find.append("limit", limit);
		}
		if (collation != null) {
			find.append("collation", collation.asDocument());
		}
		if (options.get("hint") != null) {
			find.append("hint", options.get("hint"));
		}
		// The find is wrapped in an explain command with the chosen verbosity and run against the
		// database, not the collection.
		Document command = new Document("explain", find)
				.append("verbosity", explainOpts.getVerbosity());
		return ExplainResult.fromDocument(getMongoDatabase().runCommand(command), getConnection().getServerInfo());
	}

	@Override
	protected void fetchIterable() {
		if (explain) {
			// A separate find only for logging, so explain mode costs an extra server request; it
			// uses filter, sort, skip and limit but not projection, collation or the options.
			Logger.debug("explain: " + getMongoCollection().find(filter).sort(sort).skip(skip).limit(limit).explain().toJson());
		}
		FindIterable<Document> find = getMongoCollection().find(filter).skip(skip);
		if (projection != null) {
			find.projection(projection);
		}
		if (collation != null) {
			find.collation(collation);
		}
		if (sort != null) {
			find.sort(sort);
		}
		if (limit > 0) {
			find.limit(limit);
		}
		if (options.get("hint") instanceof String index) {
			find.hintString(index);
		} else if (options.get("hint") instanceof Document keys) {
			find.hint(keys);
		}
		if (options.containsKey("maxTimeMS")) {
			// getLong casts the stored value, so maxTimeMS must be a Long, as setMaxTimeMs stores
			// it.
			find.maxTime(options.getLong("maxTimeMS"), TimeUnit.MILLISECONDS);
		}
		// Missing keys give null for comment, max, min and allowDiskUse, leaving them unset, and
		// false for the other three flags.
		find.comment(options.getString("comment")).max(options.get("max", Document.class)).min(options.get("min", Document.class))
				.returnKey(options.getBoolean("returnKey", false)).showRecordId(options.getBoolean("showRecordId", false))
				.allowDiskUse(options.getBoolean("allowDiskUse")).noCursorTimeout(options.getBoolean("noCursorTimeout", false));
		// The iterable is only stored here; the driver sends the query when it is iterated.
		setIterable(find);
	}

	@Override
	public String defaultLabel() {
		return "{}";
	}
}
