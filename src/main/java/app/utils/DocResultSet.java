/*
 * Holds the rows a query returned in a RowSet, together with paging and display state: the query
 * source, the elapsed time, a current row index and value, total and remaining row counts, the
 * filter the rows were produced under, and a closed flag. The RowSet is fixed in the constructor.
 * It is labelled from the source's connection, namespace and label, or gets a fixed name when
 * there is no source. More rows can be fetched while the source's cursor is open, and dispose
 * closes that cursor.
 */
package app.utils;

import java.time.Duration;
import java.util.Collection;
import java.util.List;

import app.utils.docsview.DocQuery;
import app.utils.docsview.JobState;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;
import t3.utils.document.RowSet;
import t3.utils.mapping.query.AbstractQuery;
import t3.utils.mapping.query.CollectionRef;

public class DocResultSet {
	public static final int NONE = -1;
	private final RowSet document;
	protected Connection2 connection = null;
	protected AbstractQuery source;
	protected Duration duration = null;
	protected Object value = null;
	protected int rowIndex = 0;
	private int totalRows = 0;
	private int remainingRows = 0;
	private JobState filter = null;
	protected boolean closed = false;

	public DocResultSet() {
		this(null);
	}
	public DocResultSet(AbstractQuery source) {
		setSource(source);
		if (source == null) {
			document = RowSet.forName("query result");
		} else {
			// The RowSet takes the source's own connection; the connection field stays null until
			// setConnection is called.
			document = RowSet.forSource(source.getConnection(), source.getNamespace(), source.getLabel());
		}
	}

	public Duration getDuration() {
		return duration;
	}
	public void setDuration(Duration duration) {
		this.duration = duration;
	}

	public String getSourcePath() {
		return source != null ? source.getNamespace() : "";
	}
	public String getSourceDetail() {
		return source != null ? source.getLabel() : "";
	}
	public boolean isLocalOnly() {
		if (source instanceof CollectionRef) {
			return ((CollectionRef)source).isLocalOnly();
		}
		return false;
	}
	public boolean isReadOnly() {
		if (source instanceof CollectionRef) {
			int type = ((CollectionRef)source).getType();
			// Only a CollectionRef whose type equals 1 counts as read-only; every other source is
			// treated as writable.
			return type == 1;
		}
		return false;
	}
	public void addRecord(BsonEntry entry) {
		document.addRecord(entry);
	}
	public void addRecords(Collection records) {
		document.addRecords(records);
	}
	public RowSet getDocument() {
		return document;
	}

	public Object getValue() {
		return value;
	}
	public void setValue(Object value) {
		this.value = value;
	}
	public int getRowIndex() {
		return rowIndex;
	}
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public AbstractQuery getSource() {
		return source;
	}
	public Connection2 getConnection() {
		return connection;
	}
	public void setConnection(Connection2 connection) {
		this.connection = connection;
	}

	public int getTotalRows() {
		return totalRows;
	}
	public void setTotalRows(int count) {
		// Setting the total also resets the remaining count. For example, setTotalRows(50)
		// followed by two decrements leaves 48 remaining out of 50.
		this.totalRows = count;
		this.remainingRows = count;
	}
	public int getRemainingRows() {
		return remainingRows;
	}
	public void decrementRemaining() {
		// No bound is enforced, so the count can fall below zero or rise above the total.
		remainingRows--;
	}
	public void incrementRemaining() {
		remainingRows++;
	}
	public boolean isSameFilter(JobState filter) {
		// Two nulls count as the same filter. A non-null argument is compared with equals, so a
		// null argument against a stored filter is false.
		return (filter == null && this.filter == null) || (filter != null && filter.equals(this.filter));
	}
	public void setFilter(JobState filter) {
		this.filter = filter;
	}

	/**
	 * The run the results came from; it is the result set's filter.
	 */
	public void setQuery(DocQuery query) {
		// The query goes into the same field setFilter writes, replaces any earlier filter, and is
		// what isSameFilter compares against.
		this.filter = query;
	}

	public List<BsonEntry> getDocuments() {
		return document.getDocuments();
	}

	public boolean hasMoreRows() {
		// A result set without a source never reports more rows.
		return source != null && source.isCursorOpen();
	}
	public boolean isClosed() {
		return closed;
	}
	public void markClosed() {
		// Only sets the flag; the source's cursor stays open until dispose.
		closed = true;
	}

	public void dispose() {
		if (source != null) {
			source.closeCursor();
		}
	}

	private void setSource(AbstractQuery source) {
		this.source = source;
	}
}
