/*
 * The constructor starts a thread at once. That thread reads the recorded action's documents
 * through a batch cursor and feeds each batch to a Comparison. Once finish has stored the result
 * in the request, the thread completes the future with it. A Comparison gathers rows, key sets,
 * errors and timings across calls, so one instance serves one whole scan. compareCollections is a
 * second entry point that pages through a source collection and then adds rows for unmatched
 * target documents.
 */
package t3.a.e;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.bson.Document;

import app.cache.secure.SecureCollectionStore;
import app.capture.ActionType;
import app.comparison.CompareMode;
import app.comparison.ComparisonConfigData;
import app.comparison.ComparisonResult;
import app.comparison.FieldList;
import app.comparison.FieldRule;
import app.mongo.restore.BatchCursor;
import app.mongo.restore.DeleteCursor;
import app.mongo.restore.UpdateCursor;
import app.utils.NamedThread;
import t3.core.cache.source.db.CollectionSource;
import t3.utils.InterruptedRestoreException;
import t3.utils.connman.Connection2;

/**
 * Scans a recorded action for conflicts on a thread of its own: the documents a restore would
 * write, compared with the documents of the same _id in the collection now. The future gives the
 * request with its result; a cancelled scan fails it with an InterruptedRestoreException.
 */
public class ConflictTask {

	/**
	 * Rows carry these very instances. Both compare and the conflicts panel test the state with
	 * ==, so a state must not be rebuilt from another string.
	 */
	public static final String IDENTICAL = "Identical";
	public static final String DIFFERENT = "Different";
	public static final String SOURCE_ONLY = "Only in source";
	public static final String TARGET_ONLY = "Only in target";

	private final ConflictRequest request;
	private final CompletableFuture<ConflictRequest> future = new CompletableFuture<>();
	private final NamedThread thread;

	public ConflictTask(ConflictRequest request) {
		this.request = request;
		thread = new NamedThread(this::run, ConflictTask.class.getSimpleName());
		thread.start();
	}

	public boolean isActive() {
		return !future.isDone();
	}

	/**
	 * Only sets the interrupt flag. run sees it before the next batch, and the future then fails
	 * with InterruptedRestoreException.
	 */
	public void cancel() {
		thread.interrupt();
	}

	public CompletableFuture getFuture() {
		return future;
	}

	private void run() {
		try {
			Connection2 connection = request.getConnection();
			String database = request.getConfig().getSourceConfig().getCatalog();
			String collection = request.getConfig().getSourceConfig().getSchema();
			SecureCollectionStore store = new SecureCollectionStore(new CollectionSource(connection, database));
			Comparison comparison = new Comparison(request.getConfig());
			MongoCollection<Document> target = connection.getDatabase(database).getCollection(collection);
			// Delete actions read with a DeleteCursor and every other type with an UpdateCursor;
			// the cursor is closed on failure too.
			try (BatchCursor cursor = request.getType() == ActionType.Delete ? new DeleteCursor(store, collection, request.getTicket())
					: new UpdateCursor(store, connection, database, collection, request.getTicket())) {
				cursor.init();
				while (cursor.hasNext()) {
					comparison.checkInterrupted();
					comparison.compare(cursor.nextBatch(request.getConfig().getBatchSize()), target);
				}
			}
			request.setResult(comparison.finish());
			future.complete(request);
		} catch (Throwable e) {
			// Any Throwable completes the future. If the thread's flag is still set, the failure
			// is reported as an interruption whatever was thrown.
			future.completeExceptionally(thread.isInterrupted() ? new InterruptedRestoreException() : e);
		}
	}

	/**
	 * One comparison of source documents with the target documents they match (by _id or the
	 * match fields), field by field as the config says. Rows are {key, state, source, target}.
	 */
	public static class Comparison {

		private final ComparisonConfigData config;
		private final ComparisonResult result;
		/**
		 * Each row is {key, state, source, target}; target is null for source-only rows and source
		 * is null for target-only rows.
		 */
		private final List<Object[]> rows = new ArrayList<>();
		/**
		 * Identical keys go to matched and all others to unmatched; each set holds a repeated key
		 * once, while rows may repeat it.
		 */
		private final Set<Object> matched = new LinkedHashSet<>();
		private final Set<Object> unmatched = new LinkedHashSet<>();
		private final List<String> errors = new ArrayList<>();
		private long queryNanos;
		private long compareNanos;

		public Comparison(ComparisonConfigData config) {
			this.config = config;
			this.result = new ComparisonResult(config);
			result.setStartTime(Instant.now());
		}

		void checkInterrupted() {
			if (Thread.currentThread().isInterrupted()) {
				throw new InterruptedRestoreException();
			}
		}

		/** Compares the source collection's documents (of the query, in the sort's order) in batches. */
		public void compareCollections(MongoCollection<Document> source, Document query, Document sort, MongoCollection<Document> target) {
			long start = System.nanoTime();
			try (MongoCursor<Document> cursor = source.find(query).sort(sort).batchSize(config.getBatchSize()).cursor()) {
				List<Document> batch = new ArrayList<>();
				while (cursor.hasNext()) {
					batch.add(cursor.next());
					// A batch is compared when full or at the last document: with batch size 100
					// and 250 documents, batches of 100, 100 and 50.
					if (batch.size() == config.getBatchSize() || !cursor.hasNext()) {
						queryNanos += System.nanoTime() - start;
						compare(batch, target);
						checkInterrupted();
						batch = new ArrayList<>();
						start = System.nanoTime();
					}
				}
			}
			start = System.nanoTime();
			// Every key seen on the source side; any target document outside it becomes a
			// target-only row.
			Set<Object> seen = new LinkedHashSet<>(matched);
			seen.addAll(unmatched);
			result.setTargetCount(target.countDocuments());
			for (Document document : target.find()) {
				if (!seen.contains(key(document))) {
					rows.add(new Object[] { key(document), TARGET_ONLY, null, document });
					unmatched.add(key(document));
				}
			}
			queryNanos += System.nanoTime() - start;
		}

		/** Compares a batch of source documents with the target documents they match. */
		public void compare(List<Document> sources, MongoCollection<Document> target) {
			long start = System.nanoTime();
			List<Object> keys = sources.stream().map(this::key).toList();
			// By _id, one $in over all keys; by match fields, an $or of the key documents, each an
			// equality on the match fields.
			Document query = config.isMatchOnId() ? new Document("_id", new Document("$in", keys))
					: new Document("$or", keys.stream().map(k -> (Document) k).toList());
			Map<Object, Document> targets = new HashMap<>();
			// An empty batch skips the query, as MongoDB rejects an $or with no entries.
			if (!keys.isEmpty()) {
				// A source finds its target only when the keys are equal as Java objects; among
				// duplicate keys, the last one found wins.
				target.find(query).forEach(document -> targets.put(key(document), document));
			}
			queryNanos += System.nanoTime() - start;
			start = System.nanoTime();
			for (Document source : sources) {
				Object key = key(source);
				Document other = targets.get(key);
				try {
					String state = other == null ? SOURCE_ONLY : same(source, other) ? IDENTICAL : DIFFERENT;
					rows.add(new Object[] { key, state, source, other });
					(state == IDENTICAL ? matched : unmatched).add(key);
				} catch (RuntimeException e) {
					// A RuntimeException, such as BigDecimal failing on NaN under numbersEqual,
					// drops the document from the rows but not from the counts below.
					errors.add(key + ": " + e.getMessage());
				}
			}
			result.setSourceCount(result.getSourceCount() + sources.size());
			result.setProcessedCount(result.getProcessedCount() + sources.size());
			compareNanos += System.nanoTime() - start;
		}

		/**
		 * Call once, after the last compare. Times are truncated to whole milliseconds, so
		 * 1,999,999 ns gives 1.
		 */
		public ComparisonResult finish() {
			result.setRows(rows);
			result.setRowIds(rows.stream().map(row -> row[0]).toList());
			result.setMatchedIds(matched);
			result.setUnmatchedIds(unmatched);
			result.setErrors(errors);
			result.setQueryMillis(queryNanos / 1_000_000);
			result.setCompareMillis(compareNanos / 1_000_000);
			result.setEndTime(Instant.now());
			result.setFinished(true);
			return result;
		}

		/** The _id, or the values of the match fields. */
		private Object key(Document document) {
			if (config.isMatchOnId()) {
				return document.get("_id");
			}
			// Holds each match field's flattened value in match-field order. A missing field maps
			// to null, so documents missing the same fields share a key.
			Document key = new Document();
			for (FieldRule rule : (Iterable<FieldRule>) config.getMatchFields()) {
				key.put(rule.fieldName, flatten(document).get(rule.fieldName));
			}
			return key;
		}

		boolean same(Document source, Document target) {
			Map<String, Object> left = flatten(source);
			Map<String, Object> right = flatten(target);
			if (config.isTreatNullAsMissing()) {
				left.values().removeIf(v -> v == null);
				right.values().removeIf(v -> v == null);
			}
			Set<String> paths = new LinkedHashSet<>(left.keySet());
			paths.addAll(right.keySet());
			for (String path : paths) {
				// A compared path differs when one side lacks it or the values differ: {a: {b: 1}}
				// against {a: {b: 1, c: 2}} fails on a.c.
				if (compared(path) && (left.containsKey(path) != right.containsKey(path) || !sameValue(left.get(path), right.get(path)))) {
					return false;
				}
			}
			return true;
		}

		private boolean compared(String path) {
			// SPECIFIC_FIELDS compares only matching paths; any other mode compares every path no
			// ignored field matches, which the == expresses.
			if (config.getCompareMode() == CompareMode.ALL_FIELDS) {
				return true;
			}
			boolean specific = config.getCompareMode() == CompareMode.SPECIFIC_FIELDS;
			return specific == matches(specific ? config.getComparisonFields() : config.getIgnoredFields(), path);
		}

		/** Whether a rule names the path or one of the documents it lies in. */
		private static boolean matches(FieldList rules, String path) {
			// Tries each prefix ending before a dot, then the whole path: "a.b.c" checks "a",
			// "a.b", "a.b.c".
			for (int dot = path.indexOf('.'); dot > 0; dot = path.indexOf('.', dot + 1)) {
				if (rules.matchesPath(path.substring(0, dot))) {
					return true;
				}
			}
			return rules.matchesPath(path);
		}

		private boolean sameValue(Object a, Object b) {
			if (a instanceof Number && b instanceof Number) {
				// 1.0 and 1.0005 with tolerance 0.001 differ by 0.0005, so they count as the same.
				if (config.isCompareFloatsWithTolerance() && (a instanceof Double || b instanceof Double)) {
					return Math.abs(((Number) a).doubleValue() - ((Number) b).doubleValue()) <= config.getFloatComparisonTolerance();
				}
				if (config.isNumbersEqual()) {
					// Compares by decimal value, so Integer 1, Long 1 and Double 1.0 are equal;
					// otherwise they fall to equals and differ.
					return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
				}
			}
			// Documents inside lists go through same, so field rules see paths relative to the
			// element; lists of unequal size differ.
			if (a instanceof List && b instanceof List && ((List) a).size() == ((List) b).size()) {
				for (int i = 0; i < ((List) a).size(); i++) {
					Object x = ((List) a).get(i);
					Object y = ((List) b).get(i);
					if (!(x instanceof Document && y instanceof Document ? same((Document) x, (Document) y) : sameValue(x, y))) {
						return false;
					}
				}
				return true;
			}
			return java.util.Objects.equals(a, b);
		}

		/** The document's values by dotted path; embedded documents are walked into. */
		static Map<String, Object> flatten(Document document) {
			Map<String, Object> fields = new LinkedHashMap<>();
			flatten("", document, fields);
			return fields;
		}

		private static void flatten(String prefix, Document document, Map<String, Object> fields) {
			for (Map.Entry<String, Object> entry : document.entrySet()) {
				// An empty embedded document stays a value of its own: {a: {b: 1}, c: {}} gives
				// a.b = 1 and c = {}.
				if (entry.getValue() instanceof Document && !((Document) entry.getValue()).isEmpty()) {
					flatten(prefix + entry.getKey() + ".", (Document) entry.getValue(), fields);
				} else {
					fields.put(prefix + entry.getKey(), entry.getValue());
				}
			}
		}
	}
}
