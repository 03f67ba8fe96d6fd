package t3.utils.export.sources;

import java.util.Iterator;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;

import com.mongodb.client.FindIterable;
import com.mongodb.client.model.Collation;

import t3.utils.OptionsCodec;
import t3.utils.text.JsonInput;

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

	public FindQuerySource(UUID connectionId, String databaseName, String collectionName, String filter, String projection, String sort, int skip,
			int limit, long maxTime, String collation) {
		super(connectionId, databaseName, collectionName);
		this.filter = filter;
		this.projection = projection;
		this.sort = sort;
		this.skip = skip;
		this.limit = limit;
		this.maxTime = maxTime;
		this.collation = collation;
	}

	@Override
	public String getLabel() {
		return "Find query on " + databaseName + "." + collectionName + (StringUtils.isBlank(filter) ? "" : ": " + filter);
	}

	@Override
	public Iterator<Document> openDocuments() throws Exception {
		FindIterable<Document> find = collection().find(JsonInput.parseQuery(filter)).skip(skip).limit(limit);
		if (StringUtils.isNotBlank(projection)) {
			find.projection(JsonInput.parseQuery(projection));
		}
		if (StringUtils.isNotBlank(sort)) {
			find.sort(JsonInput.parseQuery(sort));
		}
		if (maxTime > 0) {
			find.maxTime(maxTime, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		if (StringUtils.isNotBlank(collation)) {
			Collation parsed = OptionsCodec.parseCollation(Document.parse(collation));
			find.collation(parsed);
		}
		return find.iterator();
	}
}
