/*
 * Collects the outcome of one comparison run: timings, counts, the finished flag, result rows, id
 * collections and errors, together with the config it ran with. Values go in through setters and
 * come back through getters, with no checks between them.
 */
package app.comparison;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * This class keeps track of the results of a comparison.
 */
public class ComparisonResult {
	private Instant startTime;
	private Instant endTime;

	private long sourceCount = 0;
	private long targetCount = 0;
	private long processedCount = 0;
	private boolean finished;

	/**
	 * rows starts as an empty list, while the id collections and errors stay null until their
	 * setters are called.
	 */
	private List rows = new LinkedList();
	private final ComparisonConfigData config;

	private List rowIds;
	private Set matchedIds;
	private Set unmatchedIds;

	private Collection errors;

	private long queryMillis;
	private long compareMillis;

	public ComparisonResult(ComparisonConfigData config) {
		super();
		this.config = config;
	}

	public void setRowIds(List rowIds) {
		// Stores an unmodifiable copy, so later changes to the caller's list do not show here and
		// the getter cannot be used to modify it. A null argument throws from the ArrayList
		// constructor.
		this.rowIds = Collections.unmodifiableList(new ArrayList(rowIds));
	}

	public void setMatchedIds(Set matchedIds) {
		// Copies into a LinkedHashSet to keep the caller's iteration order and wraps it read-only;
		// setUnmatchedIds does the same.
		this.matchedIds = Collections.unmodifiableSet(new LinkedHashSet(matchedIds));
	}

	public void setErrors(Collection errors) {
		// Unlike the id setters, errors and rows are kept by reference, so the caller's collection
		// stays shared with this result.
		this.errors = errors;
	}

	public Collection getErrors() {
		return errors;
	}

	public void setUnmatchedIds(Set unmatchedIds) {
		this.unmatchedIds = Collections.unmodifiableSet(new LinkedHashSet(unmatchedIds));
	}

	public ComparisonConfigData getConfig() {
		return config;
	}

	public List getRowIds() {
		return rowIds;
	}

	public Set getMatchedIds() {
		return matchedIds;
	}

	public Set getUnmatchedIds() {
		return unmatchedIds;
	}

	public long getQueryMillis() {
		return queryMillis;
	}

	public void setQueryMillis(long queryMillis) {
		this.queryMillis = queryMillis;
	}

	public long getCompareMillis() {
		return compareMillis;
	}

	public void setCompareMillis(long compareMillis) {
		this.compareMillis = compareMillis;
	}

	public Instant getStartTime() {
		return startTime;
	}

	public void setStartTime(Instant startTime) {
		this.startTime = startTime;
	}

	public Instant getEndTime() {
		return endTime;
	}

	public void setEndTime(Instant endTime) {
		this.endTime = endTime;
	}

	public long getSourceCount() {
		return sourceCount;
	}

	public void setSourceCount(long sourceCount) {
		this.sourceCount = sourceCount;
	}

	public long getTargetCount() {
		return targetCount;
	}

	public void setTargetCount(long targetCount) {
		this.targetCount = targetCount;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public long getProcessedCount() {
		return processedCount;
	}

	public void setProcessedCount(long processedCount) {
		this.processedCount = processedCount;
	}

	public List getRows() {
		return rows;
	}

	public void setRows(List rows) {
		this.rows = rows;
	}
}
