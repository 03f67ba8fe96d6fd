/*
 * Tree node whose function names arrive asynchronously: loadChildren empties it and asks the
 * function store for the list, and the callbacks fill children and then hand this node to the
 * given consumer; load does the same with a no-op consumer.
 */
package t3.utils.tree.node;

import java.util.Date;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.pmw.tinylog.Logger;

import t3.utils.tree.ColumnId;
import t3.utils.tree.FunctionItem;

public class FunctionsNode extends TreeNode {
	/**
	 * Looked up once from the application core when the node is built.
	 */
	private final t3.utils.storedfunction.FunctionStore functionStore = app.eldanex.gui.AppWindow.getCore().getServices().getFunctionStore();

	public FunctionsNode(ColumnId server) {
		super(server);
	}

	@Override
	public String getName() {
		var name = "Functions";
		if (isExpandable()) name += " (" + getChildCount() + ")";
		else name += " (...)";
		return name;
	}

	@Override
	public String getKey() {
		return "$Functions";
	}

	@Override
	public synchronized void load() {
		loadChildren(x -> {});
	}

	public synchronized void loadChildren(Consumer consumer) {
		clear();
		var conn = getSession();
		// With no session the consumer is never called.
		if (conn == null) return;

		functionStore.listFunctions(conn, getServerName(),
				(BiConsumer<List, Date>) (nameList, ts) -> {
					// Only fill in results if nothing was added in the meantime
					if (children.isEmpty()) {
						for (var name : (List<String>) nameList) {
							new FunctionItem(name, this);
						}
					}
					consumer.accept(this);
				},
				(Consumer<Throwable>) e -> {
					// Logs only if nothing was added meanwhile; the consumer is called either way.
					if (children.isEmpty()) Logger.error(e);
					consumer.accept(this);
				});
	}

	public synchronized void addLoadingPlaceholder() {
		new FunctionItem("Loading...", this).setPlaceholder(true);
	}
}
