package t3.utils.mapping.query;

import com.google.common.base.Strings;
import com.mongodb.MongoExecutionTimeoutException;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.MongoIterable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.utils.connman.Connection2;
import t3.utils.explain.ExplainOptions;
import t3.utils.explain.ExplainResult;

/**
 * Base class for copyable queries that read their results through a MongoDB
 * cursor.
 */
public abstract class AbstractQuery extends NamespacedQuery {
	private Connection2 connection = null;
	private MongoIterable iterable;
	private MongoCursor cursor = null;
	private String label = null;
	protected int cursorFlags = 0;
	protected int cursorOptions = 0;
	private boolean ready = false;
	private int startIndex = 0;
	private int pageSize = 0;
	protected int batchSize = 0;

	protected AbstractQuery(Connection2 connection, String database, String collection, PipelineStages stages) {
		super(database, collection, stages);

		if (connection != null) {
			setConnection(connection);
		}

		// The label is taken from the subclass during construction, so defaultLabel must not rely
		// on subclass fields.
		setLabel(StringUtils.trimToEmpty(defaultLabel()));
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	// overriden by subclass to set any pre-iteration stuff
	public abstract void prepare();

	/**
	 * Get the size (count) of the query results
	 *
	 * @return query result size
	 */
	public final long getSize() {
		// A time limit of 0 means the count runs with no limit.
		return countWithTimeout(0);
	}

	/**
	 * Get the size (count) of the query result, but limits it to
	 * maxTimeMS milliseconds
	 *
	 * @param maxTimeMS Maximum time limit for the query in milliseconds.
	 * @return the size of the results.
	 * @throws MongoExecutionTimeoutException if the query takes longer than
	 *            maxTimeMS milliseconds. This exception is thrown when specific
	 *            server errors are returned indicating query run longer than
	 *            allotted time for the server.
	 */
	public abstract long countWithTimeout(long maxTimeMS) throws MongoExecutionTimeoutException;

	public abstract ExplainResult explain(ExplainOptions explainOpts);

	/**
	 * Get the connection from which the query retrieves data.
	 *
	 * @return the connection from which the query retrieves data.
	 */
	public Connection2 getConnection() {
		return this.connection;
	}

	/**
	 * Set the connection from which the query retrieves data. The connection
	 * cannot be reset once a value has been chosen for it.
	 *
	 * @param connection the connection to use with this query
	 * @throws IllegalStateException a different connection was already assigned for this query
	 */
	public void setConnection(Connection2 connection) {
		// A connection can be set once; passing the same instance again is a no-op, a different
		// one throws.
		if (this.connection != null) {

			if (this.connection != connection) {
				throw new IllegalStateException("a different connection has already been assigned for this query");
			}
		} else {
			this.connection = connection;
		}
	}

	protected abstract void fetchIterable();

	public MongoCollection<Document> getMongoCollection() {
		MongoDatabase db = getMongoDatabase();

		if (Strings.isNullOrEmpty(getCollection())) {
			throw new IllegalStateException("Collection name has not been set");
		}

		return db.getCollection(getCollection());
	}

	public MongoDatabase getMongoDatabase() {
		Connection2 c = getConnection();
		if (c == null) {
			throw new IllegalStateException("Connection has not been set");
		}

		if (StringUtils.isBlank(getDatabase())) {
			throw new IllegalStateException("Database name has not been set");
		}

		return c.getDatabase(getDatabase());
	}

	protected void setIterable(MongoIterable iterable) {
		// The batch size is reapplied because every new iterable starts without it.
		this.iterable = iterable;
		applyBatchSize();
	}

	/**
	 * The iterable is built lazily on first use and dropped again when the cursor closes.
	 */
	protected synchronized MongoCursor openIterator() {
		if(iterable == null) {
			fetchIterable();
		}

		MongoCursor r = iterable.iterator();

		return r;
	}

	/**
	 * Get the cursor for retrieving query results. Initial access will cause
	 * the query to be executed.
	 *
	 * @return the cursor
	 */
	public MongoCursor getCursor() {
		if (cursor == null) {
			cursor = openIterator();
		}

		return cursor;
	}

	public void setCursorFlags(int cursorFlags) {
		this.cursorFlags = cursorFlags;
		// Changing flags drops the open cursor so the next read reopens it with the new settings.
		closeCursor();
	}

	public void setCursorOptions(int cursorOptions) {
		this.cursorOptions = cursorOptions;
		closeCursor();
	}

	public void setBatchSize(int size) {
		// Zero or negative sizes keep the previous batch size.
		if (size > 0) {
			batchSize = size;
		}
		applyBatchSize();
	}

	private void applyBatchSize() {
		if (iterable == null) {
			return;
		}

		if (batchSize > 0) {
			Logger.debug("Mongo Iterable batch size is set to " + batchSize);
			iterable.batchSize(batchSize);
		}
	}

	/**
	 * Check whether or not the query cursor is open.
	 *
	 * @return true if a cursor is open
	 */
	public synchronized boolean isCursorOpen() {
		return cursor != null;
	}

	/***************************** iterator support *************************/

	/**
	 * Check whether there is data available for the next iterator call.
	 *
	 * @return true if there appears to be data available to probe
	 */
	public boolean hasNext() {
		return getCursor().hasNext();
	}

	/**
	 * Retrieve the next available document from the active cursor of this
	 * query.
	 *
	 * @return a result document
	 */
	public Document nextDocument() {
		// Calling next here opens the cursor first and runs the query if none is open.
		return (Document) getCursor().next();
	}

	/**
	 * Close the query cursor.
	 */
	public synchronized void closeCursor() {
		if (cursor == null) {
			return;
		}

		try {
			Logger.debug(String.format("Closing cursor %s", System.identityHashCode(cursor)));
			cursor.close();
		} catch (Exception e) {
			// If the connection has disappeared, or has been closed on the
			// other side, the close() may throw an exception. That
			// should be ignored.
			Logger.debug(e, "Failed to close mongo cursor");
		} finally {
			// Cleared even when close fails, so the next read always starts a fresh cursor and
			// iterable.
			cursor = null;
			iterable = null;
		}
	}

	/********************************* cloning ******************************/

	/**
	 * Create a copy of this query.
	 *
	 * @return the copied query
	 * @throws CloneNotSupportedException
	 */
	protected AbstractQuery copyQuery() throws CloneNotSupportedException {
		// The copy shares the iterable reference but never the open cursor, and its flags and
		// options reset to 0.
		AbstractQuery cloned = (AbstractQuery) super.copyBase();

		// make sure active cursors won't be copied
		cloned.cursor = null;
		cloned.cursorFlags = 0;
		cloned.cursorOptions = 0;

		return cloned;
	}

	public AbstractQuery copy() {
		try {
			return copyQuery();
		} catch (CloneNotSupportedException e) {
			// Callers get null, not an exception, when copying fails.
			return null;
		}
	}

	public abstract String defaultLabel();

	protected MongoIterable getIterable() {
		return iterable;
	}

	public void validateConnection(Connection2 connection) { }

	public Set getHints() {
		return null;
	}

	public final String getNamespace() {
		List<String> fields = new ArrayList<>();

		if (StringUtils.isNotBlank(getDatabase())) {
			fields.add(getDatabase());
		}

		if (StringUtils.isNotBlank(getCollection())) {
			fields.add(getCollection());
		}

		// Blank parts are skipped: database "db" with a blank collection gives "db", both blank
		// give "".
		return StringUtils.join(fields, ".");
	}

	/**
	 * The namespace the results come from.
	 */
	public String getPath() {
		return getNamespace();
	}

	public String getDetail() {
		return getLabel();
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	protected NamespacedQuery copyBase() throws CloneNotSupportedException {
		return copyQuery();
	}

	protected Object clone() throws CloneNotSupportedException {
		return copyQuery();
	}

	/**
	 * Index of the first result of the page shown.
	 */
	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
