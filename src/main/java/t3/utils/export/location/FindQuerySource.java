/*
 * Reads a collection narrowed by a find query whose filter, projection, sort and collation are
 * kept as the user's text. query() extends the collection's CollectionRef with these parts, so the
 * inherited open reads only what the query selects. The two public constructors differ in their
 * last arguments: one sets a max time and no hint, the other a hint and a max time of 0.
 */
package t3.utils.export.location;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;

import t3.utils.OptionsCodec;
import t3.utils.mapping.query.CollectionRef;

/**
 * The documents a find query reads; its parts are kept as the shell texts the user typed (blank
 * for none).
 */
public class FindQuerySource extends CollectionSource {

	private final String filter;
	private final String projection;
	private final String sort;
	private final int skip;
	private final int limit;
	private final long maxTime;
	private final String collation;
	private final String hint;

	public FindQuerySource(UUID connectionId, String databaseName, String collectionName, String filter, String projection, String sort, int skip,
			int limit, long maxTime, String collation) {
		this(connectionId, databaseName, collectionName, filter, projection, sort, skip, limit, maxTime, collation, null);
	}

	public FindQuerySource(UUID connectionId, String databaseName, String collectionName, String filter, String projection, String sort, int skip,
			int limit, String collation, String hint) {
		this(connectionId, databaseName, collectionName, filter, projection, sort, skip, limit, 0, collation, hint);
	}

	private FindQuerySource(UUID connectionId, String databaseName, String collectionName, String filter, String projection, String sort, int skip,
			int limit, long maxTime, String collation, String hint) {
		super(connectionId, databaseName, collectionName);
		this.filter = filter;
		this.projection = projection;
		this.sort = sort;
		this.skip = skip;
		this.limit = limit;
		this.maxTime = maxTime;
		this.collation = collation;
		this.hint = hint;
	}

	@Override
	public String getLocationText() {
		// The filter is shown only when it is not blank, for example conn / shop.orders: {status:
		// 'A'}.
		return super.getLocationText() + (StringUtils.isBlank(filter) ? "" : ": " + filter);
	}

	@Override
	protected CollectionRef query() throws Exception {
		// Filter, projection, sort, skip and limit are passed to CollectionRef as given, blank
		// texts included.
		CollectionRef query = super.query().query(filter, projection).sort(sort).skip(skip).limit(limit);
		// A blank collation adds none. Otherwise the text is parsed as a JSON document, so
		// malformed text makes query(), and with it open, throw.
		if (StringUtils.isNotBlank(collation)) {
			query.collation(OptionsCodec.parseCollation(Document.parse(collation)));
		}
		return query;
	}

	public String getFilter() {
		return filter;
	}

	public String getProjection() {
		return projection;
	}

	public String getSort() {
		return sort;
	}

	public int getSkip() {
		return skip;
	}

	public int getLimit() {
		return limit;
	}

	public long getMaxTime() {
		return maxTime;
	}

	public String getCollation() {
		return collation;
	}

	public String getHint() {
		return hint;
	}
}
