/*
 * Wraps one replica set server as a tree item labelled with the server's text form; its connection
 * and colour come from the replica set node.
 */
package t3.utils.tree;

import t3.utils.connman.ServerMember;

/**
 * One server of a replica set.
 */
public class ServerNode extends TreeItem {

	private final ServerMember server;
	private final ReplicaSetNode parent;

	public ServerNode(ServerMember server, ReplicaSetNode parent) {
		this.server = server;
		this.parent = parent;
	}

	public ServerMember getServer() {
		return server;
	}

	@Override
	public String getName() {
		return server.toString();
	}

	@Override
	public TreeItem getDataSource() {
		return parent;
	}
}
