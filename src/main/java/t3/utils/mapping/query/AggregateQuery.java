/*
 * Builds a MongoDB aggregation pipeline as a list of stage documents, then runs, counts and
 * explains it against the query's collection. Builder methods such as match, sort and limit append
 * stages to the pipeline and remember each one by key. fetchIterable turns the pipeline, options
 * and hint into the iterable that the inherited cursor methods read. countWithTimeout works on a
 * copy, so its appended count stage never reaches this query's own pipeline. The hint may be an
 * index name or a key document, and the two reach the driver by different routes.
 */
package t3.utils.mapping.query;

import com.mongodb.AggregationOptions;
import com.mongodb.MongoExecutionTimeoutException;
import com.mongodb.client.AggregateIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.MongoIterable;
import com.mongodb.client.model.Aggregates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.bson.BsonDocument;
import org.bson.BsonString;
import org.bson.BsonValue;
import org.bson.Document;
import org.bson.conversions.Bson;
import org.pmw.tinylog.Logger;

import t3.eldanex.gui.aggregation.AggregationStage;
import t3.utils.MongoUtils;
import t3.utils.ParsingException;
import t3.utils.connman.Connection2;
import t3.utils.connman.version.ServerVersion;
import t3.utils.explain.ExplainOptions;
import t3.utils.explain.ExplainResult;
import t3.utils.mongo.QueryResultChecks;

public class AggregateQuery extends AbstractQuery {
	/**
	 * Options holding only the builder defaults; create uses them.
	 */
	private static final AggregationOptions DEFAULT_OPTIONS = AggregationOptions.builder().build();

	/**
	 * Stage documents in the order they are sent to the server. copyAggregate casts this list to
	 * ArrayList, so a pipeline passed to createWithPipeline must be one.
	 */
	private List pipeline;
	/**
	 * Maps a builder key such as "sort" to the last stage document added under it. Removing stages
	 * from the pipeline leaves entries here untouched.
	 */
	private Map stagesByKey = new HashMap<>();
	private AggregationOptions options;
	private boolean allowDiskUse;
	private BsonValue hint;

	public static AggregateQuery create(String database, String collection) {
		return new AggregateQuery(database, collection, new ArrayList<>(), DEFAULT_OPTIONS, false, null);
	}

	public static AggregateQuery createWithPipeline(String database, String collection, List pipeline, AggregationOptions options) {
		return new AggregateQuery(database, collection, pipeline, options, false,null);
	}

	protected AggregateQuery(String database, String collection, List pipeline, AggregationOptions options, boolean allowDiskUse, PipelineStages stages) {
		// The inherited stage list starts with one "aggregate" stage holding the pipeline list and
		// an options document taken from the options at this moment. Later setOptions calls do not
		// change that document.
		super(null, database, collection, new PipelineStages(new PipelineStage("aggregate",pipeline, MongoUtils.optionsToDocument(options))));
		this.pipeline = pipeline;

		this.options = options;
		this.allowDiskUse = allowDiskUse;

		// Extra stages go after the aggregate stage. Each addStage runs checkState, which requires
		// that first stage to be valid.
		if (stages != null) {
			((Iterable<PipelineStage>) stages).forEach(this::addStage);
		}

		setLabel("Aggregate Query");
	}

	public BsonValue getHint() {
		return hint;
	}

	/**
	 * Returns the hint only when it is a key document. It returns null for no hint or for an index
	 * name, and throws IllegalArgumentException for any other BSON type.
	 */
	public Bson buildHintBson() {
		if (this.hint != null) {
			if (this.hint instanceof BsonString) {
				// an index name is no key document: it is sent with hintString, or as it is in explain
				return null;
			} else if (this.hint instanceof BsonDocument) {
				return (BsonDocument) this.hint;
			} else {
				throw new IllegalArgumentException("The hint must either be an index name or an index specification document");
			}
		}
		return null;
	}

	/**
	 * Sends a hint that names an index with hintString; key documents go through applyOptionsWithHint.
	 */
	private AggregateIterable hintByName(AggregateIterable it) {
		if (this.hint instanceof BsonString name) {
			it.hintString(name.getValue());
		}
		return it;
	}

	public void setHint(BsonValue hint) {
		this.hint = hint;
	}

	public AggregationOptions getOptions() {
		return options;
	}

	public void setOptions(AggregationOptions options) {
		this.options = options;
	}

	public boolean isAllowDiskUse() {
		return allowDiskUse;
	}

	public List getPipeline() {
		return pipeline;
	}

	/**
	 * Appends {name: argument} and returns it; an unknown operator only logs a warning. A string
	 * $merge argument is routed through addStageDocument so it is expanded to the full merge form.
	 */
	public Document addOperator(String name, Object argument) {

		if(AggregationStage.fromOperatorName(name) == null)
			Logger.warn("unknown operator: "+name);

		if (name.equals("$merge") && argument instanceof String) {
			return addStageDocument(new Document().append(name, argument));
		}
		final Document stage = new Document(name, argument);
		pipeline.add(stage);
		return stage;
	}

	public boolean removeStage2(String name) {

		Objects.requireNonNull(name, "Cannot remove a null stage");

		if(AggregationStage.fromOperatorName(name) == null)
			Logger.warn("unknown operator: "+name);

		// Removes every stage document with a non-null value under name, so all $out stages go at
		// once; stagesByKey is not updated.
		return pipeline.removeIf((Predicate<Document>) e -> e.get(name) != null);
	}

	public Document addStageDocument(Document stage) {

		// A lone {$merge: "coll"} is rewritten with Aggregates.merge into the driver's full merge
		// document. Any other document, including a $merge with extra keys, is appended unchanged.
		if (stage.keySet().size() == 1 && stage.containsKey("$merge") && stage.get("$merge") instanceof String) {
			Document toAdd = MongoUtils.toDocument(Aggregates.merge((String) stage.get("$merge")).toBsonDocument(BsonDocument.class, MongoUtils.getCodecRegistry()));
			pipeline.add(toAdd);
			return toAdd;
		}
		pipeline.add(stage);
		return stage;
	}

	// adds a stage and remembers it under the given key
	public void putStage(String key, String operator, Object argument) {
		// Calling this twice with one key appends two stages, and the map then holds only the
		// second.
		stagesByKey.put(key, addOperator(operator, argument));
	}

	public Document getStage2(String key) {
		return (Document) stagesByKey.get(key);
	}

	public AggregateQuery match(Document query) {
		// A null or empty filter adds no $match stage, but it records an empty document under
		// "query", so getStage2("query") is not null.
		if (query == null || query.isEmpty()) {
			stagesByKey.put("query", new Document());
		} else {
			putStage("query", "$match", query);
		}
		return this;
	}

	public AggregateQuery project(Document projection) {
		if (projection != null) {
			putStage("projection", "$project", projection);
		}
		return this;
	}

	public AggregateQuery sort(Document sort) {
		if (sort != null) {
			putStage("sort", "$sort", sort);
		}
		return this;
	}

	public AggregateQuery skip(int skip) {
		// Only a positive count adds a $skip stage; 0 or less leaves the pipeline as it is, and
		// limit below follows the same rule.
		if (skip > 0) {
			putStage("skip", "$skip", skip);
		}
		return this;
	}

	public AggregateQuery limit(int limit) {
		if (limit > 0) {
			putStage("limit", "$limit", limit);
		}
		return this;
	}

	@Override
	public void prepare() {
		// nothing to do
	}

	@Override
	protected void fetchIterable() {
		MongoCollection<Document> mc = getMongoCollection();
		BsonDocument hintBson = null;
		// A string hint is the index's name and is sent as such; any other kind of hint is dropped
		// here without error.
		if (this.hint instanceof BsonDocument) {
			hintBson = (BsonDocument) this.hint;
		}
		// The key-document hint is applied along with the other options, and hintByName then adds
		// a name hint. At most one of the two is set, since hint holds a single value.
		setIterable(hintByName(applyOptionsWithHint(mc.aggregate(pipeline), options, hintBson)));
	}

	@Override
	public ExplainResult explain(ExplainOptions explainOpts) {
		MongoDatabase database = getMongoDatabase();
		// A name hint is sent as the string itself. For any other type, buildHintBson gives the
		// key document, gives null, or throws.
		Document explainCommand = buildExplainCommand(getCollection(), pipeline, explainOpts, getOptions(),
				this.hint instanceof BsonString ? this.hint : buildHintBson(), getConnection().getServerVersion());
		Document response = database.runCommand(explainCommand);
		// A failed explain only logs a warning; the response is still parsed and returned.
		if (!QueryResultChecks.isSuccessful(response)) {
			Logger.warn("Failed to retrieve explain result for aggregation pipeline");
		}
		return ExplainResult.fromDocument(response, getConnection().getServerInfo());
	}

	public static Document buildExplainCommand(String collection, List queryPipeline, ExplainOptions explainOpts,
			AggregationOptions options, Object hintDoc, ServerVersion serverVersion) {

		Objects.requireNonNull(queryPipeline);
		Objects.requireNonNull(collection);
		Objects.requireNonNull(explainOpts);

		// Option fields are merged with putAll at the top level of the command, beside aggregate
		// and pipeline, so the cursor entry below is added only when the options did not supply
		// one.
		Document explainCommand = new Document()
				.append("aggregate", collection)
				.append("pipeline", queryPipeline);

		if (options != null) {
			Document optionsDoc = MongoUtils.optionsToDocument(options);
			explainCommand.putAll(optionsDoc);
		}

		if (hintDoc != null) {
			explainCommand.put("hint", hintDoc);
		}

		// set cursor to default value
		explainCommand.putIfAbsent("cursor", new Document());

		Document explainDoc;
		// Servers before 3.6 take explain: true inside the aggregate command itself. Newer servers
		// take the command wrapped as {explain: command, verbosity: ...}.
		if (serverVersion.isOlderThan(ServerVersion.of(3, 6))) {
			// structure changes in 3.6
			explainCommand.put("explain", true);
			explainDoc = explainCommand;
		} else {
			explainDoc = new Document("explain", explainCommand);
			explainDoc.append("verbosity", explainOpts.getVerbosity());
		}

		return explainDoc;
	}

	/**
	 * Get the size (count) of the query results, but limits it to maxTimeMS
	 * milliseconds
	 *
	 * @param maxTimeMS Maximum time limit for the query in milliseconds.
	 * @return the size of the results.
	 * @throws MongoExecutionTimeoutException if the query takes longer than
	 *             maxTimeMS milliseconds. This exception is thrown when specific
	 *             server errors are returned indicating query run longer than
	 *             allotted time for the server.
	 */
	@Override
	public long countWithTimeout(long maxTimeMS) throws MongoExecutionTimeoutException {
		long count = 0;
		Connection2 conn = getConnection();
		try {
			// copy aggregate so we can modify the stages and append a $count or
			// $group operator at the end
			AggregateQuery sizeQuery = copyAggregate();

			// Add a $count at the end (MongoDB 3.4 and above),
			// otherwise $group + $sum
			final String args = "count";
			// $count: "count" yields {count: n}, and the $group fallback yields {_id: null, count:
			// n}, so both are read back under the same key.
			if (conn.isServerVersionAtLeast(ServerVersion.of(3, 4))) {
				sizeQuery.addOperator("$count", args);
			} else {
				Document document = new Document("_id", null).append(args, new Document("$sum", 1));
				sizeQuery.addOperator("$group", document);
			}

			// Every $out stage is stripped from the copy, so counting writes no results to a
			// collection.
			if (sizeQuery.removeStage2("$out")) {
				Logger.debug("AggregateQuery::getSize: Removed $out operator from aggregation pipeline");
			}

			if (sizeQuery.removeStage2("$merge")) {
				Logger.debug("AggregateQuery::getSize: Removed $merge operator from aggregation pipeline");
			}

			// run the aggregate and store the result in result
			MongoCollection<Document> collection = getMongoCollection();

			AggregationOptions options = getOptions();
			// a maxTime of 0 means that no limit is set;
			// ensure that maxTimeMS is lower than original options can allow
			long originalOptionsMaxTime = options.getMaxTime(TimeUnit.MILLISECONDS);
			// Takes the smaller of the two limits, where 0 means none. For example, an original
			// 5000 ms with maxTimeMS 2000 gives 2000. maxTimeMS 0 with an original 5000 keeps
			// 5000, and an original 0 takes maxTimeMS as given, even 0.
			if (originalOptionsMaxTime == 0 || (maxTimeMS != 0 && maxTimeMS < originalOptionsMaxTime)) {
				options = toBuilder(options).maxTime(maxTimeMS, TimeUnit.MILLISECONDS)
						.build();
			}
			// The count runs on this query's collection with the copy's pipeline and this query's
			// hint.
			MongoIterable<Document> result = hintByName(applyOptionsWithHint(collection.aggregate(sizeQuery.getPipeline()), options,
					buildHintBson()));

			MongoCursor<Document> resultIterator = result.iterator();
			Document next;
			// An empty input makes $count emit no document, so count stays 0; a
			// CloneNotSupportedException below also leaves 0.
			if (resultIterator.hasNext()) {
				next = (Document) resultIterator.next();
				if (next.containsKey(args)) {
					count = ((Number) next.get(args)).longValue();
				}
			}

		} catch (CloneNotSupportedException e) {
			// how did we even manage to get this object to execute if it cannot
			// be cloned?
		}
		return count;

	}

	@Override
	protected boolean isStateValid() {
		// Also requires the first stage, which is the "aggregate" stage set up in the constructor,
		// to be valid.
		return super.isStateValid() && getFirstStage().isValid();
	}

	public AggregateQuery copyAggregate() throws CloneNotSupportedException {
		// copyQuery clears the cursor, cursor flags and cursor options on the copy.
		AggregateQuery cloned = (AggregateQuery) super.copyQuery();

		try {
			// Options are copied through MongoUtils. A parse failure becomes
			// CloneNotSupportedException, which countWithTimeout treats as a zero count.
			cloned.options = MongoUtils.copyOptions(options);
		} catch (ParsingException e) {
			Logger.error("Unexpected parsing error when cloning aggregation options.");
			throw new CloneNotSupportedException();
		}

		cloned.allowDiskUse = allowDiskUse;
		// The list and the map are new objects, but the stage documents in them are shared with
		// the original, so editing one stage document shows in both queries.
		cloned.pipeline = (List)((ArrayList)pipeline).clone();
		cloned.stagesByKey = (Map)((HashMap)stagesByKey).clone();

		return cloned;
	}

	@Override
	public String defaultLabel() {
		return "{ aggregation pipeline }";
	}

	public void validateConnection(Connection2 connection) {
		// The first key of each stage document is taken as its operator. Unknown operators are
		// skipped with a warning. The first stage for which isInCompatibleVersion is true aborts
		// with a RuntimeException naming that stage's minimum version.
		for (Document stage : (List<Document>) pipeline) {
			String stageName = stage.keySet().iterator().next();
			AggregationStage stageType = AggregationStage.fromOperatorName(stageName);
			if(stageType == null) {
				Logger.warn("unknown operator: "+stageName);
				continue;
			}

			if (stageType.isInCompatibleVersion(connection.getServerVersion())) {

				ServerVersion stageVersion = stageType.getMinMongoServerVersion();
				throw new RuntimeException(String.format("This query can only be executed on MongoDB server version %s or later.", stageVersion.toVersionString()));
			}
		}
	}

	public String minimalVersion() {
		// Starts from 2.0 and raises it to the newest minimum among known stages. For example,
		// stages needing 3.4 and 4.2 give 4.2's version string.
		ServerVersion minVersion = ServerVersion.of(2, 0);

		for (Document stage : (List<Document>) pipeline) {
			String stageName = stage.keySet().iterator().next();
			AggregationStage stageType = AggregationStage.fromOperatorName(stageName);

			if (stageType == null) {
				continue;
			}

			if(stageType.getMinMongoServerVersion().isNewerThan(minVersion)) {
				minVersion = stageType.getMinMongoServerVersion();
			}
		}
		return minVersion.toVersionString();
	}

	public boolean isEmpty() {
		return pipeline.isEmpty();
	}

	public static AggregateIterable applyOptions(AggregateIterable it, AggregationOptions options) {
		return applyOptionsWithHint(it, options, null);
	}

	public static AggregateIterable applyOptionsWithHint(AggregateIterable it, AggregationOptions options, Bson hint) {
		Objects.requireNonNull(it);
		Objects.requireNonNull(options);

		// allowDiskUse and maxTime are always set, and a maxTime of 0 sets no limit.
		it.allowDiskUse(options.getAllowDiskUse())
		.maxTime(options.getMaxTime(TimeUnit.MILLISECONDS), TimeUnit.MILLISECONDS);

		// Batch size, validation bypass and collation are applied only when set; otherwise the
		// driver defaults stay.
		if (options.getBatchSize() != null) {
			it.batchSize(options.getBatchSize());
		}
		if (options.getBypassDocumentValidation() != null) {
			it.bypassDocumentValidation(options.getBypassDocumentValidation());
		}
		if (options.getCollation() != null) {
			it.collation(options.getCollation());
		}
		// mongodb hint
		if (hint != null) {
			it.hint(hint);
		}

		return it;
	}

	private static AggregationOptions.Builder toBuilder(AggregationOptions options) {
		// Rebuilds a builder from every field that applyOptionsWithHint reads, so countWithTimeout
		// can change maxTime without altering the original options.
		return AggregationOptions.builder()
				.batchSize(options.getBatchSize())
				.allowDiskUse(options.getAllowDiskUse())
				.maxTime(options.getMaxTime(TimeUnit.MILLISECONDS), TimeUnit.MILLISECONDS)
				.bypassDocumentValidation(options.getBypassDocumentValidation())
				.collation(options.getCollation());
	}

	@Override
	public AbstractQuery copyQuery() throws CloneNotSupportedException {
		// copyQuery, copyBase and clone all delegate to copyAggregate, so each of these copy paths
		// also copies the pipeline, the key map and the options.
		return copyAggregate();
	}

	@Override
	public NamespacedQuery copyBase() throws CloneNotSupportedException {
		return copyAggregate();
	}
	public Object clone() throws CloneNotSupportedException {
		return copyAggregate();
	}
}
