/*
 * Creates, edits and drops database roles through the user manager that UserDialog provides,
 * inside the frame of ObjectDialog. add opens an empty dialog. edit first reads the database's
 * roles asynchronously and opens the matching one. drop asks for confirmation, then drops
 * asynchronously. In the dialog, every edit to the name, privileges or inherited roles rebuilds a
 * Role from the fields and shows the create or update script for it. save builds the same Role and
 * passes it to the manager, which reports back through saved or failed.
 */
package app.eldanex.gui;

import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.utils.auth.MongoUserManager;
import t3.utils.auth.model.Action;
import t3.utils.auth.model.ParseFrame;
import t3.utils.auth.model.Privilege;
import t3.utils.auth.model.Role;
import t3.utils.tree.node.RolesNode;

/**
 * Adds a role to a database or edits one: its privileges (a JSON array of {resource: {db,
 * collection}, actions: [...]}) and the roles it inherits, showing the script of the command the
 * manager builds; also drops roles.
 */
class RoleDialog extends ObjectDialog {

	/** The edited role; null for a new one. */
	private final Role original;
	/**
	 * Created in fill; script is read-only and shows either the manager's script or the message of
	 * a parse error.
	 */
	private Text name, privileges, roles, script;

	private RoleDialog(final AppWindow appWindow, final RolesNode folder, final Role original, final Runnable after) {
		// The title depends only on whether an existing role is given.
		super(appWindow, folder, original == null ? "Add Role" : "Edit Role", after);
		this.original = original;
	}

	static void add(final AppWindow appWindow, final RolesNode folder, final Runnable after) {
		new RoleDialog(appWindow, folder, null, after).open();
	}

	/** Reads the database's roles with their privileges and opens the named one. */
	static void edit(final AppWindow appWindow, final RolesNode folder, final String name, final Runnable after) {
		manager(appWindow).getRolesAsync(folder.getSession(), folder.getServerName(), true, true, found -> {
			// orElseThrow throws NoSuchElementException when the named role is not among those
			// read, and then the dialog is never opened.
			final Role role = ((List<Role>) found).stream().filter(r -> r.getName().equals(name)).findFirst().orElseThrow();
			// The result arrives in a callback of the asynchronous read, so the dialog is built
			// through runOnUi, as SWT widgets must be created on the UI thread.
			appWindow.runOnUi(() -> new RoleDialog(appWindow, folder, role, after).open());
			return null;
		}, e -> appWindow.showError((Throwable) e));
	}

	/** Drops the roles once the user confirms; the roles that could not be dropped are named with the server's error. */
	static void drop(final AppWindow appWindow, final RolesNode folder, final List<String> names, final Runnable after) {
		if (!MessageDialog.openConfirm(appWindow.getShell(), "Drop Roles", "Drop " + String.join(", ", names) + "?"))
			return;
		// Each role to drop is identified only by its name and the folder's server name.
		final List<Role> roles = names.stream().map(n -> new Role(n, folder.getServerName())).toList();
		manager(appWindow).dropRolesAsync(folder.getSession(), roles, errors -> {
			// The error list is shown only when it is non-empty, one error per line; refresh runs
			// either way.
			if (!((List<?>) errors).isEmpty())
				appWindow.runOnUi(() -> MessageDialog.openError(appWindow.getShell(), "Drop Roles",
						((List<?>) errors).stream().map(String::valueOf).collect(Collectors.joining("\n"))));
			refresh(appWindow, folder, after);
		}, null, null);
	}

	private static MongoUserManager manager(final AppWindow appWindow) {
		return UserDialog.manager(appWindow);
	}

	/**
	 * Turns a privilege back into the JSON shape the Privileges field accepts: resource is
	 * {cluster: true}, {anyResource: true} or {db, collection}, and actions is the list of action
	 * names. For example, an action "find" on collection "orders" of "shop" gives {resource: {db:
	 * "shop", collection: "orders"}, actions: ["find"]}.
	 */
	private static Document toDocument(final Privilege privilege) {
		final ParseFrame resource = privilege.getResource();
		final Document doc = resource.isCluster() ? new Document("cluster", true)
				: resource.isAnyResource() ? new Document("anyResource", true)
						: new Document("db", resource.getDatabase()).append("collection", resource.getCollection());
		return new Document("resource", doc).append("actions", privilege.getActions().stream().map(Action::getName).toList());
	}

	@Override
	void fill(final Composite area) {
		name = AddCollectionDialog.text(area, "Role Name");
		privileges = area(area, "Privileges (JSON)", 400, 100);
		roles = AddCollectionDialog.text(area, "Inherited Roles");
		script = area(area, "Script", 400, 120);
		script.setEditable(false);
		if (original != null) {
			name.setText(original.getName());
			// An existing role keeps its name; only its privileges and inherited roles can change.
			name.setEditable(false);
			// Each privilege becomes one JSON object, joined by a comma and newline inside
			// brackets, so the field holds an array that role() can parse back.
			privileges.setText(original.getPrivileges().stream().map(p -> toDocument(p).toJson()).collect(Collectors.joining(",\n", "[", "]")));
			roles.setText(UserDialog.formatRoles(original.getRoles()));
		} else {
			// A new role starts with an empty array so the first script rebuild can parse it.
			privileges.setText("[]");
		}
		for (final Text field : new Text[] {name, privileges, roles})
			field.addListener(SWT.Modify, e -> showScript());
		showScript();
	}

	private Role role() {
		final Role role = new Role(name.getText(), folder.getServerName());
		// The array text is wrapped as {privileges: ...} because Document.parse reads only a JSON
		// object; malformed text throws a RuntimeException, which showScript and save catch.
		role.getPrivileges().addAll(MongoUserManager.parsePrivileges(
				Document.parse("{privileges: " + privileges.getText() + "}").getList("privileges", Document.class)));
		role.getRoles().addAll(UserDialog.parseRoles(roles.getText(), folder.getServerName()));
		return role;
	}

	private void showScript() {
		try {
			// A new role gets the create script and an edited one the update script.
			script.setText(original == null ? manager(appWindow).getCreateRoleScript(folder.getServerName(), role())
					: manager(appWindow).getUpdateRoleScript(folder.getServerName(), role()));
		} catch (final RuntimeException e) {
			script.setText(e.getMessage());
		}
	}

	@Override
	void save() {
		final Role role;
		// Parse errors are reported through failed before anything is sent to the server.
		try {
			role = role();
		} catch (final RuntimeException e) {
			failed(e.getMessage());
			return;
		}
		// original == null tells the manager to create instead of update; on failure the manager's
		// message is followed by the exception's.
		manager(appWindow).saveRoleAsync(folder.getSession(), role, original == null, done -> saved(),
				(message, e) -> failed(message + ": " + ((Throwable) e).getMessage()), null);
	}
}
