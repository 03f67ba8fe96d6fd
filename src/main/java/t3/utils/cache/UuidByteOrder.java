package t3.utils.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.pmw.tinylog.Logger;

import t3.utils.datasource.DocumentIterator;
import t3.utils.document.BsonEntry;
import t3.utils.export.errors.ExportError;
import t3.utils.importer.ImportException;
import t3.utils.query.CompoundNode;
import t3.utils.query.JoinNode;
import t3.utils.query.ParseFrame;

/**
 * The documents of an SQL query source: its root rows are read from the cursor a batch at a time
 * (up to the source's limit), their joined datasets fetched, and each row made into a document.
 */
class UuidByteOrder implements DocumentIterator {

	private final SqlQuerySource source;
	private final ParseFrame root;
	private final JoinNode query;
	private final CompoundNode filter;
	private final BatchIterator documents;
	/**
	 * read counts root rows taken from the cursor over all batches and is what the limit is
	 * checked against, while count counts documents handed out by next.
	 */
	private long read;
	private long count;

	UuidByteOrder(final SqlQuerySource source, final ParseFrame root, final JoinNode query, final CompoundNode filter) {
		this.source = source;
		this.root = root;
		this.query = query;
		this.filter = filter;
		this.documents = new BatchIterator(this::nextBatch);
	}

	@Override
	public boolean hasNext() {
		return documents.peek() != null;
	}

	@Override
	public BsonEntry next() {
		count++;
		return (BsonEntry) documents.next();
	}

	@Override
	public long getCount() {
		return count;
	}

	// The next batch of documents; null once the rows are read.
	private List<BsonEntry> nextBatch() {
		final List<Row> rows = new ArrayList<>();
		// A negative limit means no limit. A batch ends when it is full, when the limit is reached
		// or when the cursor has no more rows.
		while (rows.size() < source.batchSize && (source.limit < 0 || read < source.limit) && source.cursor.hasNext()) {
			rows.add(Row.of(root.getName(), source.cursor.nextRow()));
			read++;
		}
		// No row read means the cursor or the limit is exhausted, so no batch follows.
		if (rows.isEmpty()) {
			return null;
		}
		try {
			source.fillChildren(rows, query.getJoin());
			final Map<Row, DocumentResult> results = source.resolveScalars(rows, filter.getArguments());
			final List<BsonEntry> batch = new ArrayList<>();
			for (final DocumentResult result : results.values()) {
				// A failed conversion does not drop the document: it is logged and the document is
				// kept with that field null.
				if (result.isPermanent() || result.isTransient()) {
					Logger.warn("A field of a document could not be made from its SQL value and is null");
				}
				batch.add(result.asDocumentValue());
			}
			return batch;
		} catch (ExportError e) {
			throw new ImportException(e);
		}
	}
}
