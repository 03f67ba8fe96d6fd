/*
 * Holds one unit of an IntelliShell script (a connection id, a database and the script text) and
 * turns it into a map of plain strings and back, which IntelliShellJob uses to save and copy its
 * units; only the script can change once built.
 */
package t3.eldanex.gui.shell.script.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

import t3.utils.connman.ConnectionId;
import t3.utils.connman.ConnectionManager;

/**
 * A part of an IntelliShell script: code to run on a database of a connection.
 */
public final class ScriptUnit {

	private final UUID connectionId;
	private final String database;
	private String script;

	public ScriptUnit(final UUID connectionId, final String database, final String script) {
		this.connectionId = connectionId;
		this.database = database;
		this.script = script;
	}

	/**
	 * Reads a map that getData wrote; the id must be a UUID string, or fromString throws.
	 */
	ScriptUnit(final Map data) {
		this(UUID.fromString((String) data.get("connectionId")), (String) data.get("database"), (String) data.get("script"));
	}

	/** The unit as plain values: connectionId, database and script. */
	public Map getData() {
		final Map<String, Object> data = new LinkedHashMap<>();
		data.put("connectionId", connectionId.toString());
		data.put("database", database);
		data.put("script", script);
		return data;
	}

	public String describe() {
		final ConnectionId profile = ConnectionManager.getInstance().find(connectionId);
		// An id with no known connection shows as itself; the script shows on one line, with
		// whitespace runs collapsed and cut to at most 200 characters.
		return "Connection: " + (profile == null ? connectionId : profile.getName()) + "\nDatabase: " + database + "\nScript: "
				+ StringUtils.abbreviate(script.strip().replaceAll("\\s+", " "), 200) + "\n";
	}

	public UUID getConnectionId() {
		return connectionId;
	}

	public String getDatabase() {
		return database;
	}

	public String getScript() {
		return script;
	}

	public void setScript(final String script) {
		this.script = script;
	}
}
