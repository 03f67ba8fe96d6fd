package t3.utils.mapping.query;

import com.mongodb.MongoExecutionTimeoutException;
import com.mongodb.client.model.CountOptions;

import java.util.concurrent.TimeUnit;

import org.bson.Document;

import t3.utils.connman.Connection2;
import t3.utils.explain.ExplainOptions;
import t3.utils.explain.ExplainResult;

/**
 * A find query reading all documents of a collection. Type 1 marks a view, whose results are
 * read-only; local-only results are not read again from the server.
 */
public class CollectionRef extends AbstractQuery {
	private final int type;
	private final boolean localOnly;

	public CollectionRef(Connection2 connection, String database, String collection, int type, boolean localOnly) {
		super(connection, database, collection, null);
		this.type = type;
		this.localOnly = localOnly;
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
		return getMongoCollection().countDocuments(new Document(),
				new CountOptions().maxTime(maxTimeMS, TimeUnit.MILLISECONDS));
	}

	@Override
	public ExplainResult explain(ExplainOptions explainOpts) {
		Document command = new Document("explain", new Document("find", getCollection()).append("filter", new Document()))
				.append("verbosity", explainOpts.getVerbosity());
		return ExplainResult.fromDocument(getMongoDatabase().runCommand(command), getConnection().getServerInfo());
	}

	@Override
	protected void fetchIterable() {
		setIterable(getMongoCollection().find());
	}

	@Override
	public String defaultLabel() {
		return "{}";
	}
}
