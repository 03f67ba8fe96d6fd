package t3.eldanex.mongodb.app;

import java.util.HashSet;
import java.util.function.BiConsumer;

import t3.utils.connman.Connection2;

/**
 * After a connection was selected again: puts the node of the new connection in place of the old
 * one, expanding the paths that were expanded and restoring the selection.
 */
class ReselectCallback implements BiConsumer<Connection2, Connection2> {

	final AppController controller;
	final HashSet<String> expanded;
	final Object selection;

	ReselectCallback(final AppController controller, final HashSet<String> expanded, final Object selection) {
		this.controller = controller;
		this.expanded = expanded;
		this.selection = selection;
	}

	@Override
	public void accept(final Connection2 connection, final Connection2 newConnection) {
		// expanded holds path strings taken before the replacement, so paths are matched by text,
		// not by the old node objects.
		controller.replaceConnectionNode(connection, newConnection, expanded, selection);
	}
}
