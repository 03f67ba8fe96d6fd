/*
 * Tree node whose users load asynchronously through the shared user manager: loadChildren empties
 * it and requests the users, the success callback unpacks the JsonField result into a UserItem per
 * user unless children appeared meanwhile, and both callbacks then hand this node to the consumer.
 */
package t3.utils.tree.node;

import java.util.List;
import java.util.function.Consumer;

import org.pmw.tinylog.Logger;

import t3.utils.auth.model.JsonField;
import t3.utils.auth.model.User;
import t3.utils.tree.ColumnId;
import t3.utils.tree.UserItem;

public class UsersNode extends TreeNode {
	private final t3.utils.auth.MongoUserManager usersApi = app.eldanex.gui.AppWindow.getCore().getServices().getUserManager();

	public UsersNode(ColumnId server) {
		super(server);
	}

	@Override
	public String getName() {
		var name = "Users";
		if (isExpandable()) name += " (" + getChildCount() + ")";
		else name += " (...)";
		return name;
	}

	@Override
	public String getKey() {
		return "$Users";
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

		usersApi.getUsersAsync(conn, getServerName(),
				usersResult -> {
					var usersField = (JsonField)usersResult;
					if (children.isEmpty()) {
						for (var doc : (List<User>) usersField.getItems()) {
							new UserItem(doc, this);
						}
					}
					consumer.accept(this);
					return null;
				},
				(Consumer<Throwable>) e -> {
					// Logs only if nothing was added meanwhile; the consumer is called either way.
					if (children.isEmpty()) Logger.error(e);
					consumer.accept(this);
				}, null);
	}

	public synchronized void addLoadingPlaceholder() {
		new UserItem("Loading...", this).setPlaceholder(true);
	}

	public t3.utils.auth.MongoUserManager getUsersApi() {
		return usersApi;
	}
}
