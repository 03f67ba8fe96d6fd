/*
 * Tree node whose roles load asynchronously through the shared user manager: loadChildren empties
 * it and requests the roles, the success callback adds a RoleItem per role unless children
 * appeared meanwhile, and both callbacks then pass this node to the consumer.
 */
package t3.utils.tree.node;

import java.util.List;
import java.util.function.Consumer;

import org.pmw.tinylog.Logger;

import t3.utils.auth.model.Role;
import t3.utils.tree.ColumnId;
import t3.utils.tree.RoleItem;

public class RolesNode extends TreeNode {
	private final t3.utils.auth.MongoUserManager rolesApi = app.eldanex.gui.AppWindow.getCore().getServices().getUserManager();

	public RolesNode(ColumnId server) {
		super(server);
	}

	@Override
	public String getName() {
		var name = "Roles";
		if (isExpandable()) name += " (" + getChildCount() + ")";
		else name += " (...)";
		return name;
	}

	@Override
	public String getKey() {
		return "$Roles";
	}

	@Override
	public synchronized void load() {
		loadChildren(x -> {});
	}

	public synchronized void loadChildren(Consumer consumer) {
		clear();
		var conn = getSession();
		// No session means no request and no consumer call.
		if (conn == null) return;

		rolesApi.getRolesAsync(conn, getServerName(), true, true,
				roles -> {
					if (children.isEmpty()) {
						for (var doc : (List<Role>) roles) {
							new RoleItem(doc, this);
						}
					}
					consumer.accept(this);
					// The success callback must return a value; null carries nothing.
					return null;
				},
				(Consumer<Throwable>) e -> {
					if (children.isEmpty()) Logger.error(e);
					consumer.accept(this);
				});
	}

	public synchronized void addLoadingPlaceholder() {
		new RoleItem("Loading...", this).setPlaceholder(true);
	}

	/**
	 * Exposes the same manager used for loading.
	 */
	public t3.utils.auth.MongoUserManager getRolesApi() {
		return rolesApi;
	}
}
