/*
 * Builds the shell text that describes a find or an aggregate query. Each method starts from
 * collectionRef and then appends only the parts that carry a value, so parts left at their
 * defaults leave no trace in the text.
 */
package app.utils;

import java.util.List;
import java.util.stream.Collectors;

import org.bson.BsonValue;
import org.bson.Document;

import com.mongodb.AggregationOptions;
import com.mongodb.client.model.Collation;

import org.apache.commons.lang3.StringUtils;

/**
 * The shell form of a query, as it is described with exported results, e.g.
 * db.getCollection("c").find({a: 1}).sort({b: -1}).limit(10).
 */
public final class QueryDescriptions {

	private QueryDescriptions() {
	}

	/**
	 * Blank parts, skip 0, limit 0, maxTime 0 and no collation are left out.
	 */
	public static String describeFind(String collection, String filter, String projection, String sort, int skip, int limit, long maxTime,
			Collation collation) {
		// A null or blank filter becomes {}, so the call always has a first argument; e.g. filter
		// " " gives db.getCollection("c").find({}).
		StringBuilder text = new StringBuilder(collectionRef(collection)).append(".find(").append(StringUtils.defaultIfBlank(filter, "{}"));
		if (StringUtils.isNotBlank(projection)) {
			text.append(", ").append(projection);
		}
		// The projection sits inside find's parentheses, while sort, skip, limit, maxTimeMS and
		// collation follow as chained calls.
		text.append(")");
		if (StringUtils.isNotBlank(sort)) {
			text.append(".sort(").append(sort).append(")");
		}
		// Only positive values are written, so a negative skip or limit is left out just like 0.
		if (skip > 0) {
			text.append(".skip(").append(skip).append(")");
		}
		if (limit > 0) {
			text.append(".limit(").append(limit).append(")");
		}
		if (maxTime > 0) {
			text.append(".maxTimeMS(").append(maxTime).append(")");
		}
		if (collation != null) {
			text.append(".collation(").append(collation.asDocument().toJson()).append(")");
		}
		return text.toString();
	}

	/**
	 * The options are described by the ones set (allowDiskUse, maxTime), the hint when there is one.
	 */
	public static String describeAggregate(String collection, List pipeline, AggregationOptions options, BsonValue hint) {
		// The pipeline is a raw List; Document stages are written as their JSON, any other stage
		// through String.valueOf, joined with ", ".
		String stages = ((List<?>) pipeline).stream().map(stage -> stage instanceof Document ? ((Document) stage).toJson() : String.valueOf(stage))
				.collect(Collectors.joining(", "));
		StringBuilder text = new StringBuilder(collectionRef(collection)).append(".aggregate([").append(stages).append("]");
		// All options go into one trailing document in the order allowDiskUse, maxTimeMS, hint;
		// e.g. allowDiskUse true with hint {a: 1} gives aggregate([...], {"allowDiskUse": true,
		// "hint": {"a": 1}}).
		Document extra = new Document();
		if (options != null && options.getAllowDiskUse() != null) {
			extra.append("allowDiskUse", options.getAllowDiskUse());
		}
		if (options != null && options.getMaxTime(java.util.concurrent.TimeUnit.MILLISECONDS) > 0) {
			extra.append("maxTimeMS", options.getMaxTime(java.util.concurrent.TimeUnit.MILLISECONDS));
		}
		if (hint != null) {
			extra.append("hint", hint);
		}
		// With no option set, the call closes right after the pipeline array.
		if (!extra.isEmpty()) {
			text.append(", ").append(extra.toJson());
		}
		return text.append(")").toString();
	}

	private static String collectionRef(String collection) {
		return "db.getCollection(\"" + collection + "\")";
	}
}
