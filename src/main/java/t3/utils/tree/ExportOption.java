/*
 * A tree node for one open connection and the root of its subtree. Construction loads the database
 * names in sorted order and creates one ImportJob child per name, passing this node as the parent.
 * A top-level replica-set connection also gets a ReplicaSetNode. Tooltips are built on a
 * background thread. toAttributes writes the map that ConnectionAttributes.getConnection reads
 * back, and equality follows the connection id.
 */
package t3.utils.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Color;

import app.utils.NamedThread;
import t3.utils.RegexTranslator;
import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionId;
import t3.utils.connman.model.ProxyAddressModel;
import t3.utils.connman.h.ConnectionManagerHolder;
import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ReadContext;

public final class ExportOption extends TreeItem implements AttributeHolder {

	private Connection2 connection;
	private ReplicaSetNode replicaSetNode = null;
	/**
	 * Holds the ImportJob children; addDatabase appends to it and loadDatabases clears it.
	 */
	private final List databases = new ArrayList<>();

	/**
	 * Creates a new connection in the UI tree and returns it.
	 */
	public static ExportOption forConnection(Connection2 connection) {
		ExportOption node = new ExportOption(connection);
		node.installInTree();
		return node;
	}

	/**
	 * Creates a new tree node for the connection. The new node is not installed in the
	 * UI tree. This constructor is used by {@link #forConnection(Connection2)} and
	 * {@link ConnectionAttributes#toNode(ReadContext)}.
	 */
	public ExportOption(Connection2 connection) {
		this.connection = connection;
		// Databases are loaded first, so the node has its children as soon as it is constructed.
		loadDatabases(connection);
		// Only root replica-set connections get a group node; connections with a parent never do.
		if (connection.isReplicaSet() && !connection.hasParent())
			replicaSetNode = new ReplicaSetNode(this);
	}

	ExportOption(final ConnectionAttributes attributes, ReadContext context) {
		// Used when restoring saved state; a RuntimeException from getConnection propagates if the
		// connection cannot be opened.
		this(attributes.getConnection());
	}

	public void loadDatabases(Connection2 connection) {
		// Clearing first means a reload replaces the children instead of appending; a null name
		// list leaves the node with no children.
		databases.clear();
		final List dbNames = connection.getDatabaseNames();
		if (dbNames == null) {
			return;
		}

		// iterate over database names and create model objects for them
		for (final String name : new TreeSet<String>(dbNames)) {
			new ImportJob(name, this).attachToParent();
		}
	}

	public ReplicaSetNode getGroup() {
		return replicaSetNode;
	}

	@Override
	public String getName() {
		return connection.getConnectionName();
	}

	public List getChildren() {
		return databases;
	}

	@Override
	public Connection2 getConnection() {
		return connection;
	}

	/**
	 * The id of the connection's profile.
	 */
	public UUID getId() {
		return connection.getId();
	}

	@Override
	public ExportOption getConnectionNode() {
		return this;
	}

	void addDatabase(final ImportJob database) {
		databases.add(database);
	}

	public void removeDatabase(final ImportJob database) {
		databases.remove(database);
	}

	public ImportJob findDatabase(String dbName) {
		// A linear, case-sensitive match on the name; it returns null when no child matches.
		for (final ImportJob curr : (List<ImportJob>) databases) {
			if (curr.getName().equals(dbName)) {
				return curr;
			}
		}
		return null;
	}

	@Override
    public TreeItem getDataSource() {
        // Returning null makes this node the end of the parent chain, which ends the upward walk
        // in UuidHexCodec.textOf.
        return null;
    }

	@Override
	public void setColor(Color c) {
		// The colour lives on the connection's colour setting, not on the node.
		connection.getColorSetting().set(c);
	}

	@Override
	public Color getColor() {
		return connection.getColorSetting().get();
	}

	@Override
	public boolean hasAsyncToolTip() {
		return true;
	}

	@Override
	public void fetchAsyncToolTipText(Consumer onUpdate, boolean abbreviate) {
		// onUpdate is called from the new thread, not the UI thread. Lines are appended in this
		// order: name, user, servers, read preference, version and SSH tunnel.
		if (getConnection() == null)
            return;
		new NamedThread(() -> {
			ConnectionId connectionId = connection.getConnectionId();
			final StyledString styledText = new StyledString();

			/* name */
			RegexTranslator.appendLine(styledText, RegexTranslator.labeledValue("Connection:", connection.getConnectionName()));

			/* user */
			if (connectionId.hasUser())
				RegexTranslator.appendLine(styledText, RegexTranslator.labeledValue("User:", connectionId.getUserName()));

			/* servers */
			StringBuilder serversString = new StringBuilder();
			// Each server goes on its own tab-indented line, e.g. two servers give "\n\ta\n\tb".
			connection.getServers().forEach(server -> {
				serversString.append("\n\t");
				serversString.append(server.toString());
			});
			RegexTranslator.appendLine(styledText, RegexTranslator.labeledValue("Server(s):", serversString.toString()));

			/* read preference mode */
			ConnectionManagerHolder.getReadPreference(connectionId).ifPresent(mode -> {
				RegexTranslator.appendLine(styledText, RegexTranslator.labeledValue("Read preference mode:", mode.toString()));
			});

			/* server version and ssh tunnel */
			if (connection.isConnected()) {
				RegexTranslator.appendLine(styledText, RegexTranslator.labeledValue("Server version:", getConnection().getServerVersion()));
				/* ssh tunnel */
				if (connectionId.usesSshTunnel()) {
					// Formatted as user@host:port, e.g. "admin@gw:22".
					final String sshTunnel = connectionId.getSshUser() + "@" + connectionId.getSshHost() + ":" + connectionId.getSshPort();
					RegexTranslator.appendLine(styledText, RegexTranslator.labeledValue("SSH tunnel:", sshTunnel));
				}
			}

			onUpdate.accept(styledText);

		}, "ConnectionNode#fetchAsyncToolTipText").start();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ExportOption))
			return false;
		ExportOption other = (ExportOption) obj;
		// equals and hashCode both use only the connection id, so two nodes for the same profile
		// are equal.
		return Objects.equals(connection.getConnectionId(), other.connection.getConnectionId());
	}

	@Override
	public int hashCode() {
		return Objects.hash(connection.getConnectionId());
	}

	private static final String TYPE = "ConnectionNode";

	/**
	 * The keys match those read by ConnectionAttributes.getConnection. A connection without a
	 * parent stores an empty parentConnectionID, an empty host and port 0.
	 */
	public ConnectionAttributes toAttributes() {
		final ConnectionAttributes attributes = new ConnectionAttributes();
		attributes.put("connectionId", connection.getId().toString());
		if (connection.hasParent()) {
			if (connection.getConnectionId().getParentId() != null)
				attributes.put("parentConnectionID", connection.getConnectionId().getParentId().toString());
			else
				attributes.put("parentConnectionID", "");
			// Only the first address is stored, so a connection with a parent must have at least
			// one address.
			ProxyAddressModel address = connection.getAddresses().get(0);
			attributes.put("host", address.getHost());
			attributes.put("port", address.getPort());

		} else {
			attributes.put("parentConnectionID", "");
			attributes.put("host", "");
			attributes.put("port", 0);
		}
		
		return attributes;
	}

	@Override
	public AttributeSource getAttributes() {
		return toAttributes();
	}
}
