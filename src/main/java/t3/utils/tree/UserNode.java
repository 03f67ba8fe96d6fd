/*
 * A tree node for one user or role under a RolesNode. Both constructors register the node with its
 * parent. The name-only constructor leaves the model null until setUser, which renames the node
 * from the model.
 */
package t3.utils.tree;

import t3.utils.tree.node.RolesNode;
import t3.utils.users.model.UserModel;

public class UserNode extends NamedNode {

	private UserModel user;

	public UserNode(String name, RolesNode parent) {
		super(name, parent);
		parent.addChild(this);
		this.user = null;
	}

	public UserNode(UserModel user, RolesNode parent) {
		super(user.getName(), parent);
		parent.addChild(this);
		this.user = user;
	}

	public UserModel getUser() {
		return user;
	}

	public void setUser(UserModel user) {
		this.user = user;
		refreshName();
	}

	public void refreshName() {
		setName(user.getName());
	}
}
