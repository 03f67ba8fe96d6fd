package t3.utils.users.model;

/**
 * A user or role shown in the tree: its name and which of the two it is.
 */
public class UserModel {

	/**
	 * Both are fixed at construction; nothing checks them for null.
	 */
	private final String name;
	private final PrincipalType principalType;

	public UserModel(String name, PrincipalType principalType) {
		this.name = name;
		this.principalType = principalType;
	}

	public String getName() {
		return name;
	}

	public PrincipalType getPrincipalType() {
		return principalType;
	}
}
