package t3.utils.document;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import t3.utils.connman.Connection2;

/**
 * The documents of one result, with the name of the source they came from (a path such as
 * "db.collection" and a detail text) and the connection that produced them, if any.
 */
public class RowSet {

	private final Connection2 connection;
	private final String name;
	private final String detail;
	/**
	 * Kept in the order added. getDocuments returns this live list.
	 */
	private final List<BsonEntry> documents = new ArrayList<>();

	private RowSet(Connection2 connection, String name, String detail) {
		this.connection = connection;
		this.name = name;
		this.detail = detail;
	}

	/**
	 * A standalone set with no connection.
	 */
	public static RowSet forName(String name) {
		return new RowSet(null, name, null);
	}

	/**
	 * A standalone set holding one new, empty document.
	 */
	public static RowSet empty() {
		RowSet set = forName("new document");
		BsonEntry document = new BsonEntry();
		// Marked as newly added, since this document was created here and not read from a source.
		document.newlyAdded = true;
		set.addRecord(document);
		return set;
	}

	public static RowSet forSource(Connection2 connection, String path, String detail) {
		return new RowSet(connection, path, detail);
	}

	public void addRecord(BsonEntry record) {
		documents.add(record);
	}

	@SuppressWarnings("unchecked")
	public void addRecords(Collection records) {
		// Elements are not checked here. Each must be a BsonEntry for getDocuments to be read
		// safely.
		documents.addAll(records);
	}

	public List<BsonEntry> getDocuments() {
		return documents;
	}

	/**
	 * The key under which views keep state for the documents of this source: the connection's name
	 * and the source path; empty for a set that came from no connection.
	 */
	public Optional<String> getCacheKey() {
		// For example, connection "local" with path "db.coll" gives "local/db.coll". Sets made by
		// forName or empty have no connection, so the result is empty.
		return connection == null ? Optional.empty() : Optional.of(connection.getName() + "/" + name);
	}

	/**
	 * The source path (e.g. "db.collection") of a set that came from a connection; empty otherwise.
	 */
	public Optional<String> getSourceName() {
		// The name of a set without a connection is never returned here.
		return connection == null ? Optional.empty() : Optional.of(name);
	}
}
