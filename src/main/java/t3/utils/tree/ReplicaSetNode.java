/*
 * Shows a connection's replica set in the tree: the label comes from the connection's replica set
 * name, and each call to getChildren wraps the servers the connection reports in new server nodes.
 */
package t3.utils.tree;

import java.util.ArrayList;
import java.util.List;

import t3.utils.connman.ServerMember;

/**
 * The replica set of a connection, listing its servers.
 */
public class ReplicaSetNode extends GroupItem {

	private final ExportOption connectionNode;

	public ReplicaSetNode(ExportOption connectionNode) {
		this.connectionNode = connectionNode;
	}

	@Override
	public String getName() {
		final String setName = connectionNode.getConnection().getConnectionId().getReplicaSetName();
		// A null or empty set name gives just "Replica Set"; a set named rs0 gives "Replica Set
		// rs0".
		return setName == null || setName.isEmpty() ? "Replica Set" : "Replica Set " + setName;
	}

	@Override
	public TreeItem getDataSource() {
		return connectionNode;
	}

	/**
	 * The servers the driver currently knows of.
	 */
	@Override
	public List getChildren() {
		final List<ServerNode> servers = new ArrayList<>();
		for (final ServerMember server : connectionNode.getConnection().getServers()) {
			servers.add(new ServerNode(server, this));
		}
		return servers;
	}
}
