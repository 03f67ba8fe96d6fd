package t3.utils.users.model;

/**
 * What a principal in the tree is: a user or a role.
 */
public enum PrincipalType {
	/**
	 * Users and roles share the tree; this tells them apart.
	 */
	USER,
	ROLE
}
