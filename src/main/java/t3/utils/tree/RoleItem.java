package t3.utils.tree;

import t3.utils.auth.model.Role;
import t3.utils.tree.node.RolesNode;
import t3.utils.users.model.PrincipalType;
import t3.utils.users.model.UserModel;

/**
 * A role in the Roles folder of a database. The constructor adds it to the folder.
 */
public class RoleItem extends UserNode {

	public RoleItem(Role role, RolesNode parent) {
		// Shown as a user node whose principal type is ROLE, named after the role.
		super(new UserModel(role.getName(), PrincipalType.ROLE), parent);
	}

	public RoleItem(String name, RolesNode parent) {
		super(name, parent);
	}
}
