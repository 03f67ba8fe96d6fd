/*
 * Holds one side of a comparison as five immutable values and turns it into a map and back for
 * saving. toMap writes all five keys, under the names database and collection for catalog and
 * schema, and fromMapRequired reads the same keys. fromMap takes the connection id from its caller
 * and fills in missing query or sort. Equality and hashing cover all five values, while toString
 * shows only the namespace.
 */
package app.comparison;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import t3.utils.connman.ConnectionId;
import t3.utils.maps.MapFieldChecker;

/**
 * One side of a comparison: the connection profile (by id), the database and collection, and the
 * query (and sort) that select its documents.
 */
public class DiffInput {

	private final UUID connectionId;
	private final String catalog;
	private final String schema;
	private final String query;
	private final String sort;

	public DiffInput(ConnectionId profile, String catalog, String schema, String query, String sort) {
		// A null profile gives a side with a null connection id, which toMap writes as null.
		this(profile == null ? null : profile.getId(), catalog, schema, query, sort);
	}

	private DiffInput(UUID connectionId, String catalog, String schema, String query, String sort) {
		this.connectionId = connectionId;
		this.catalog = catalog;
		this.schema = schema;
		this.query = query;
		this.sort = sort;
	}

	public UUID getConnectionId() {
		return connectionId;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getQuery() {
		return query;
	}

	public String getSort() {
		return sort;
	}

	public Map toMap() {
		Map map = new LinkedHashMap();
		// The UUID is stored as its string so fromMapRequired can parse it back with
		// UUID.fromString.
		map.put("connectionId", connectionId == null ? null : connectionId.toString());
		map.put("database", catalog);
		map.put("collection", schema);
		map.put("query", query);
		map.put("sort", sort);
		return map;
	}

	/** The side as the map holds it, on the connection of the given id; query and sort default to "{}". */
	public static DiffInput fromMap(Map map, UUID connectionId) {
		// getOrDefault falls back to "{}" only when the key is absent; a key present with a null
		// value still yields null.
		return new DiffInput(connectionId, (String) map.get("database"), (String) map.get("collection"),
				(String) map.getOrDefault("query", "{}"), (String) map.getOrDefault("sort", "{}"));
	}

	public static DiffInput fromMapRequired(Map map) {
		// All five keys are checked before any is read, so a map without sort fails here rather
		// than giving a side with a null sort.
		Set missing = MapFieldChecker.getMissingKeys(Set.of("connectionId", "database", "collection", "query", "sort"), map);
		if (!missing.isEmpty()) {
			throw new IllegalStateException("Collection config has missing fields: " + missing);
		}
		String id = (String) map.get("connectionId");
		// A null id string gives a null connection id, while a malformed one makes UUID.fromString
		// throw IllegalArgumentException.
		return new DiffInput(id == null ? null : UUID.fromString(id), (String) map.get("database"), (String) map.get("collection"),
				(String) map.get("query"), (String) map.get("sort"));
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DiffInput)) {
			return false;
		}
		DiffInput that = (DiffInput) o;
		return Objects.equals(connectionId, that.connectionId) && Objects.equals(catalog, that.catalog) && Objects.equals(schema, that.schema)
				&& Objects.equals(query, that.query) && Objects.equals(sort, that.sort);
	}

	@Override
	public int hashCode() {
		return Objects.hash(connectionId, catalog, schema, query, sort);
	}

	@Override
	public String toString() {
		// Only the namespace is shown, e.g. "shop.orders", so two sides that differ in query, sort
		// or connection print alike.
		return catalog + "." + schema;
	}
}
