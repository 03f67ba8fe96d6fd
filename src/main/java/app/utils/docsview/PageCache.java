package app.utils.docsview;

import java.util.ArrayList;
import java.util.List;

import t3.utils.document.BsonEntry;

/**
 * The documents of a query read so far: an unbroken run from index getFirstIndex() on. Ranges are
 * given as a first index and a count.
 */
public class PageCache {

	private int firstIndex = 0;
	private final List<BsonEntry> documents = new ArrayList<>();

	public int getFirstIndex() {
		return firstIndex;
	}

	/**
	 * firstIndex - 1 when empty.
	 */
	public int getLastIndex() {
		// For example, a first index of 20 with 10 documents gives 29.
		return firstIndex + documents.size() - 1;
	}

	public boolean isEmpty() {
		return documents.isEmpty();
	}

	public boolean containsRange(int from, int count) {
		return from >= firstIndex && from + count - 1 <= getLastIndex();
	}

	/**
	 * How many documents of the range lie after the last one read.
	 */
	public int countMissing(int from, int count) {
		// For example, with first 20 and last 29, from 25 with count 10 misses 5 (30 to 34).
		return Math.max(0, from + count - 1 - getLastIndex());
	}

	public void clear(int firstIndex) {
		this.firstIndex = firstIndex;
		documents.clear();
	}

	/**
	 * Appends documents read after the last one.
	 */
	public void addAll(List<BsonEntry> read) {
		// The caller must pass the documents directly after getLastIndex(); gaps and overlaps are
		// not checked.
		documents.addAll(read);
	}

	/**
	 * The documents of the range that were read (fewer at the end of the results).
	 */
	public List<BsonEntry> getRange(int from, int count) {
		// For example, first 20 with 10 documents, from 25 count 10: list indexes 5 to 10, so 5
		// documents.
		int start = Math.max(0, from - firstIndex);
		int end = Math.min(documents.size(), from - firstIndex + count);
		return start >= end ? new ArrayList<>() : new ArrayList<>(documents.subList(start, end));
	}
}
