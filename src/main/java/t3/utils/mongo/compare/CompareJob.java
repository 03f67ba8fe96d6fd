package t3.utils.mongo.compare;

import java.util.List;

import org.bson.Document;

import app.utils.docsview.StatefulTask;
import t3.app.DocumentDiff;
import t3.utils.bson.DocumentConverter;
import t3.utils.compare.CompareOptions;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;
import t3.utils.mongo.EditUtil;

/**
 * Compares documents shown locally with the documents of the same _id in the other collection: the
 * target collection when the local documents are the source, else the source collection. The other
 * side's documents (null where missing) are put in otherDocs in the order of the local ones, and
 * the fields of both carry their compare states.
 */
public class CompareJob extends StatefulTask {

	private final List docs;
	private final List otherDocs;
	private final CompareOptions options;
	private final boolean localIsSource;
	private final Connection2 sourceDriver;
	private final String sourceDbName;
	private final String sourceCollName;
	private final Connection2 targetDriver;
	private final String targetDbName;
	private final String targetCollName;

	/**
	 * Read by getProgress from other threads; only run writes it.
	 */
	private volatile long compared;

	public CompareJob(List docs, List otherDocs, CompareOptions options, boolean localIsSource,
			Connection2 sourceDriver, String sourceDbName, String sourceCollName,
			Connection2 targetDriver, String targetDbName, String targetCollName) {
		this.docs = docs;
		this.otherDocs = otherDocs;
		this.options = options;
		this.localIsSource = localIsSource;
		this.sourceDriver = sourceDriver;
		this.sourceDbName = sourceDbName;
		this.sourceCollName = sourceCollName;
		this.targetDriver = targetDriver;
		this.targetDbName = targetDbName;
		this.targetCollName = targetCollName;
	}

	@Override
	public void run() {
		started = true;
		try {
			EditUtil editUtil = new EditUtil();
			// Without options, field order counts in the comparison.
			DocumentDiff diff = new DocumentDiff(options != null && options.isIgnoreFieldOrder());
			// Entries of otherDocs line up with docs by index. A cancel leaves otherDocs shorter
			// than docs.
			otherDocs.clear();
			for (BsonEntry local : (List<BsonEntry>) docs) {
				if (cancelled)
					break;
				// One find by _id per local entry, so the run costs one round trip per document.
				Document found = localIsSource
						? targetDriver.getDatabase(targetDbName).getCollection(targetCollName)
								.find(new Document("_id", local.getId(editUtil))).first()
						: sourceDriver.getDatabase(sourceDbName).getCollection(sourceCollName)
								.find(new Document("_id", local.getId(editUtil))).first();
				BsonEntry other = found == null ? null : DocumentConverter.toEntry(found);
				if (other != null) {
					// The source side is always passed first, whichever side is local.
					if (localIsSource)
						diff.compare(local, other);
					else
						diff.compare(other, local);
				}
				// A missing document adds null, which keeps the positions aligned.
				otherDocs.add(other);
				compared++;
			}
		} finally {
			// Also set when a lookup throws; the exception still leaves run.
			finished = true;
		}
	}

	@Override
	public long getTotal() {
		return docs.size();
	}

	@Override
	public long getProgress() {
		return compared;
	}
}
