package t3.utils.export.sources;

import java.util.Iterator;
import java.util.List;

import org.bson.Document;

import com.mongodb.client.AggregateIterable;

import t3.utils.mapping.query.AggregateQuery;

/**
 * The documents an aggregation pipeline gives.
 */
public class AggregateQuerySource implements ExportSource {

	private final AggregateQuery query;

	public AggregateQuerySource(AggregateQuery query) {
		this.query = query;
	}

	@Override
	public String getLabel() {
		return "Aggregation query on " + query.getNamespace();
	}

	@Override
	@SuppressWarnings("unchecked")
	public Iterator<Document> openDocuments() throws Exception {
		AggregateIterable<Document> aggregate = query.getMongoCollection().aggregate((List<Document>) query.getPipeline());
		if (query.isAllowDiskUse()) {
			aggregate.allowDiskUse(true);
		}
		return aggregate.iterator();
	}
}
