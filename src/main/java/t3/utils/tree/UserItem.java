package t3.utils.tree;

import t3.utils.auth.model.User;
import t3.utils.tree.node.UsersNode;

/**
 * A user in the Users folder of a database. The constructor adds it to the folder.
 */
public class UserItem extends NamedNode {

	public UserItem(User user, UsersNode parent) {
		// Only the user's name is kept; the User itself isn't stored.
		this(user.getName(), parent);
	}

	public UserItem(String name, UsersNode parent) {
		super(name, parent);
		parent.addChild(this);
	}
}
