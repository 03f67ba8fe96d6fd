/*
 * Receives the old and new connection for each connection in a full refresh and asks the
 * controller to swap the tree node. Every call reuses the same set of expanded paths and the same
 * selection object.
 */
package t3.eldanex.mongodb.app;

import java.util.HashSet;
import java.util.function.BiConsumer;

import t3.utils.connman.Connection2;

/**
 * The same for each connection when the whole tree is refreshed.
 */
class ReselectAllCallback implements BiConsumer<Connection2, Connection2> {

	final AppController controller;
	final HashSet<String> expanded;
	final Object selection;

	ReselectAllCallback(final AppController controller, final HashSet<String> expanded, final Object selection) {
		this.controller = controller;
		this.expanded = expanded;
		this.selection = selection;
	}

	@Override
	public void accept(final Connection2 connection, final Connection2 newConnection) {
		controller.replaceConnectionNode(connection, newConnection, expanded, selection);
	}
}
