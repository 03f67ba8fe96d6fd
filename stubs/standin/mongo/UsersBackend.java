/*
 * Stand-in for a MongoDB server's user and role management, on top of StandInBackend: the commands
 * usersInfo, createUser, updateUser, dropUser, rolesInfo, createRole, updateRole and dropRole. Users
 * and roles are kept as documents in admin.system.users and admin.system.roles, as MongoDB does
 * (passwords are not stored). Also lets clients write to the system.js collection of stored
 * functions, which the in-memory backend refuses like every "system." collection: commands on it
 * are served from a plain collection under another name.
 */
package standin.mongo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.bwaldvogel.mongo.MongoCollection;
import de.bwaldvogel.mongo.MongoDatabase;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;
import io.netty.channel.Channel;

/**
 * Answers the user and role commands from admin.system.users and admin.system.roles, whose
 * documents are keyed by _id "<db>.<name>", and passes every other command on, renaming a
 * system.js target to standin.system.js first. An update removes the stored document, changes it
 * and adds it back. rolesInfo follows role references recursively, each reference once, to gather
 * inherited roles and privileges.
 */
public class UsersBackend extends StandInBackend {

	private static final String FUNCTIONS = "system.js";
	private static final String FUNCTIONS_STORE = "standin.system.js";
	private static final Set<String> COLLECTION_COMMANDS = Set.of("insert", "update", "delete", "find", "count",
			"aggregate", "distinct", "findandmodify", "createindexes", "listindexes", "drop");

	/** Built-in roles of every database (a subset of MongoDB's) and their actions on the database. */
	private static final Map<String, List<String>> BUILTIN_ROLES = Map.of(
			"read", List.of("find", "listCollections", "listIndexes", "collStats", "dbStats"),
			"readWrite", List.of("find", "insert", "update", "remove", "createCollection", "createIndex",
					"dropCollection", "listCollections", "listIndexes", "collStats", "dbStats"),
			"dbAdmin", List.of("collStats", "dbStats", "enableProfiler", "createIndex", "dropIndex",
					"listCollections", "listIndexes"),
			"userAdmin", List.of("createUser", "dropUser", "createRole", "dropRole", "grantRole", "revokeRole",
					"viewUser", "viewRole"));

	@Override
	public Document handleCommand(final Channel channel, final String databaseName, final String command,
			final Document query) {
		switch (command) {
		case "usersInfo":
			// usersInfo ignores its argument and lists every user of the database, unlike MongoDB,
			// which can answer for a single named user; these documents also carry no credential
			// mechanisms.
			return new Document("users", new ArrayList<>(users(databaseName).values())).append("ok", 1.0);
		case "createUser":
			return createUser(databaseName, query);
		case "updateUser":
			return updateUser(databaseName, query);
		case "dropUser":
			return drop(collection("system.users"), databaseName, (String) query.get(command), "User");
		case "rolesInfo":
			return rolesInfo(databaseName, query);
		case "createRole":
			return createRole(databaseName, query);
		case "updateRole":
			return updateRole(databaseName, query);
		case "dropRole":
			return drop(collection("system.roles"), databaseName, (String) query.get(command), "Role");
		default:
			if (COLLECTION_COMMANDS.contains(command.toLowerCase()) && FUNCTIONS.equals(query.get(command))) {
				query.put(command, FUNCTIONS_STORE);
			}
			return super.handleCommand(channel, databaseName, command, query);
		}
	}

	private MongoCollection<?> collection(final String name) {
		final MongoDatabase admin = resolveDatabase("admin");
		final MongoCollection<?> collection = admin.resolveCollection(name, false);
		return collection != null ? collection : admin.createCollectionOrThrowIfExists(name);
	}

	private static Document find(final MongoCollection<?> collection, final String db, final String name) {
		for (final Document doc : collection.handleQuery(new Document("_id", db + "." + name))) {
			return doc;
		}
		return null;
	}

	private Map<String, Document> users(final String db) {
		final Map<String, Document> users = new LinkedHashMap<>();
		for (final Document doc : collection("system.users").handleQuery(new Document("db", db))) {
			users.put((String) doc.get("user"), doc);
		}
		return users;
	}

	private Document createUser(final String db, final Document query) {
		final String name = (String) query.get("createUser");
		final MongoCollection<?> users = collection("system.users");
		if (find(users, db, name) != null) {
			throw new MongoServerError(51003, "Location51003", "User \"" + name + "@" + db + "\" already exists");
		}
		final Document user = new Document("_id", db + "." + name).append("user", name).append("db", db);
		if (query.get("customData") != null) {
			user.append("customData", query.get("customData"));
		}
		// Granted roles are not checked for existence, whereas MongoDB rejects a user or role that
		// names a role it cannot find.
		user.append("roles", roleRefs(db, query.get("roles")));
		users.addDocument(user);
		return new Document("ok", 1.0);
	}

	private Document updateUser(final String db, final Document query) {
		final String name = (String) query.get("updateUser");
		final MongoCollection<?> users = collection("system.users");
		final Document user = find(users, db, name);
		if (user == null) {
			throw new MongoServerError(11, "UserNotFound", "Could not find user \"" + name + "\" for db \"" + db + "\"");
		}
		users.removeDocument(user);
		if (query.containsKey("customData")) {
			user.put("customData", query.get("customData"));
		}
		if (query.containsKey("roles")) {
			user.put("roles", roleRefs(db, query.get("roles")));
		}
		users.addDocument(user);
		return new Document("ok", 1.0);
	}

	private static Document drop(final MongoCollection<?> collection, final String db, final String name,
			final String kind) {
		final Document doc = find(collection, db, name);
		if (doc == null) {
			throw new MongoServerError(kind.equals("User") ? 11 : 31, kind.equals("User") ? "UserNotFound" : "RoleNotFound",
					kind + " \"" + name + "@" + db + "\" not found");
		}
		collection.removeDocument(doc);
		return new Document("ok", 1.0);
	}

	/** Role references as {role, db}; a plain name refers to a role of the command's database. */
	private static List<Document> roleRefs(final String db, final Object roles) {
		final List<Document> refs = new ArrayList<>();
		if (roles instanceof List) {
			for (final Object role : (List<?>) roles) {
				if (role instanceof Document) {
					final Document ref = (Document) role;
					refs.add(new Document("role", ref.get("role")).append("db", ref.get("db")));
				} else {
					refs.add(new Document("role", role).append("db", db));
				}
			}
		}
		return refs;
	}

	private Document createRole(final String db, final Document query) {
		final String name = (String) query.get("createRole");
		final MongoCollection<?> roles = collection("system.roles");
		if (BUILTIN_ROLES.containsKey(name) || find(roles, db, name) != null) {
			throw new MongoServerError(51002, "Location51002", "Role \"" + name + "@" + db + "\" already exists");
		}
		roles.addDocument(new Document("_id", db + "." + name).append("role", name).append("db", db)
				.append("privileges", listOrEmpty(query.get("privileges")))
				.append("roles", roleRefs(db, query.get("roles"))));
		return new Document("ok", 1.0);
	}

	private Document updateRole(final String db, final Document query) {
		final String name = (String) query.get("updateRole");
		final MongoCollection<?> roles = collection("system.roles");
		final Document role = find(roles, db, name);
		if (role == null) {
			throw new MongoServerError(31, "RoleNotFound", "Role \"" + name + "@" + db + "\" not found");
		}
		roles.removeDocument(role);
		if (query.containsKey("privileges")) {
			role.put("privileges", listOrEmpty(query.get("privileges")));
		}
		if (query.containsKey("roles")) {
			role.put("roles", roleRefs(db, query.get("roles")));
		}
		roles.addDocument(role);
		return new Document("ok", 1.0);
	}

	private static List<?> listOrEmpty(final Object value) {
		return value instanceof List ? (List<?>) value : List.of();
	}

	/**
	 * The roles of the database (built-in ones only when showBuiltinRoles is true), each with its
	 * direct and inherited roles and, when showPrivileges is true, its privileges.
	 */
	private Document rolesInfo(final String db, final Document query) {
		// The value of rolesInfo itself is ignored, so every role of the database is listed,
		// unlike MongoDB, which can answer for one named role.
		final boolean showBuiltin = Boolean.TRUE.equals(query.get("showBuiltinRoles"));
		final boolean showPrivileges = Boolean.TRUE.equals(query.get("showPrivileges"));
		final List<Document> result = new ArrayList<>();
		if (showBuiltin) {
			for (final String name : BUILTIN_ROLES.keySet()) {
				result.add(describeRole(role(db, name), showPrivileges));
			}
		}
		for (final Document role : collection("system.roles").handleQuery(new Document("db", db))) {
			result.add(describeRole(role, showPrivileges));
		}
		return new Document("roles", result).append("ok", 1.0);
	}

	private Document role(final String db, final String name) {
		final List<String> actions = BUILTIN_ROLES.get(name);
		if (actions != null) {
			return new Document("role", name).append("db", db).append("isBuiltin", true)
					.append("privileges", List.of(new Document("resource",
							new Document("db", db).append("collection", "")).append("actions", actions)))
					.append("roles", List.of());
		}
		return find(collection("system.roles"), db, name);
	}

	private Document describeRole(final Document role, final boolean showPrivileges) {
		final Set<Document> inheritedRoles = new LinkedHashSet<>();
		final List<Object> inheritedPrivileges = new ArrayList<>((List<?>) role.get("privileges"));
		collectRoles(role, inheritedRoles, inheritedPrivileges);
		final Document info = new Document("role", role.get("role")).append("db", role.get("db"))
				.append("isBuiltin", Boolean.TRUE.equals(role.get("isBuiltin")))
				.append("roles", role.get("roles")).append("inheritedRoles", new ArrayList<>(inheritedRoles));
		if (showPrivileges) {
			info.append("privileges", role.get("privileges")).append("inheritedPrivileges", inheritedPrivileges);
		}
		return info;
	}

	private void collectRoles(final Document role, final Set<Document> roles, final List<Object> privileges) {
		for (final Object obj : (List<?>) role.get("roles")) {
			final Document ref = (Document) obj;
			if (roles.add(ref)) {
				final Document inherited = role((String) ref.get("db"), (String) ref.get("role"));
				if (inherited != null) {
					privileges.addAll((List<?>) inherited.get("privileges"));
					collectRoles(inherited, roles, privileges);
				}
			}
		}
	}
}
