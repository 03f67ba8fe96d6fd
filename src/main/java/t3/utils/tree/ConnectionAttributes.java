/*
 * Stores a connection tree node as a versioned attribute map and rebuilds the live connection from
 * it. The map holds "connectionId" and, from version 4 on, "parentConnectionID", "host" and
 * "port". getConnection looks the profile up in the controller's connection repository. If it is
 * not found and a parent was stored, it derives a proxied child profile from the parent. It then
 * opens a session on the UI thread. createHolder and toNode turn the map into an ExportOption
 * node, whose constructor calls getConnection.
 */
package t3.utils.tree;

import java.util.Map;
import java.util.UUID;

import app.eldanex.gui.AppWindow;
import t3.eldanex.mongodb.app.AppController;
import t3.eldanex.mongodb.app.UiRunner;
import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionId;
import t3.utils.connman.model.ProxyAddressModel;
import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ReadContext;

public class ConnectionAttributes extends AttributeSource {

	/**
	 * Creates an empty set of attributes for a connection node.
	 */
	public ConnectionAttributes() {
		super();
	}

	/**
	 * Creates a new set of attributes from the given data.
	 */
	public ConnectionAttributes(final Map data) {
		super(data);
	}

	@Override
	public int getVersion() {
		// Version 4 is the first stored format whose parent and proxy fields getConnection reads;
		// older stored data skips that fallback.
		return 4;
	}

	@Override
	public String getType() {
		return "ConnectionNode";
	}

	public ExportOption toNode(ReadContext context) {
		return new ExportOption(this, context);
	}

	public Connection2 getConnection() {
		// Expects the UUID string written by ExportOption.toAttributes; a missing or malformed
		// value makes UUID.fromString throw.
		final UUID uuid = UUID.fromString((String) get("connectionId"));
		final AppController controller = AppWindow.getInstance().getController();
		ConnectionId connectionId = (ConnectionId) controller.getConnectionRepository().find(uuid);
        ProxyAddressModel proxyAddress = null;
		if (getStoredVersion() >= 4) {
			final String parentUuidString = (String) get("parentConnectionID");
			// The fallback runs only when the profile is not in the repository and a parent was
			// stored; an empty string means no parent. The child id is given the saved uuid and
			// parent id, so the rebuilt profile has the stored identity.
			if (connectionId == null && !parentUuidString.isEmpty()) {
				final UUID parentUuid = UUID.fromString((String) get("parentConnectionID"));
				final String host = (String) get("host");
				final int port = (int) get("port");

				final ConnectionId parentId = (ConnectionId) controller.getConnectionRepository().find(parentUuid);
				final ConnectionId childId = parentId.forAddress(new ProxyAddressModel(host, port));
				proxyAddress = new ProxyAddressModel(host, port);
				childId.setId(uuid);
				childId.setParentId(parentUuid);
				connectionId = childId;
			}
		}
		if (connectionId == null)
			throw new RuntimeException("Connection not available.");

		final Connection2[] connections = new Connection2[1];
		final ConnectionId finalConnectionId = connectionId;
		final ProxyAddressModel finalProxyAddress = proxyAddress;
		// The one-slot array lets the lambda pass the session back; runAndWait has returned before
		// the slot is read.
		UiRunner.runAndWait(() -> connections[0] = controller.openSession(finalConnectionId, finalProxyAddress));
		if (connections[0] == null) {
			// A null session means it could not be opened; the uuid is marked pending before the
			// exception is thrown.
			controller.markPending(uuid);
			throw new RuntimeException("Connection not available.");
		}
		return connections[0];
	}

	@Override
	public AttributeHolder createHolder(ReadContext context) {
		// Reading attributes yields an ExportOption, which opens the connection as it is built.
		return toNode(context);
	}
}
