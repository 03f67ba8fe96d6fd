package app.eldanex.gui;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.utils.auth.MongoUserManager;
import t3.utils.auth.model.JsonField;
import t3.utils.auth.model.Role;
import t3.utils.auth.model.User;
import t3.utils.tree.node.UsersNode;

/**
 * Adds a user to a database (name, password, roles, custom data) or edits one, showing the script
 * of the command the manager builds; also drops users. The server's errors are shown as the manager
 * gives them.
 */
class UserDialog extends ObjectDialog {

	/** The edited user; null for a new one. */
	private final User original;
	/**
	 * The script field is read-only and only shows the command built from the other fields.
	 */
	private Text name, password, roles, customData, script;

	private UserDialog(final AppWindow appWindow, final UsersNode folder, final User original, final Runnable after) {
		super(appWindow, folder, original == null ? "Add User" : "Edit User", after);
		this.original = original;
	}

	static void add(final AppWindow appWindow, final UsersNode folder, final Runnable after) {
		new UserDialog(appWindow, folder, null, after).open();
	}

	/** Reads the database's users and opens the named one. */
	static void edit(final AppWindow appWindow, final UsersNode folder, final String name, final Runnable after) {
		manager(appWindow).getUsersAsync(folder.getSession(), folder.getServerName(), users -> {
			// orElseThrow throws NoSuchElementException when the named user is not in the list; no
			// dialog opens then.
			final User user = ((JsonField) users).getUsers().stream().filter(u -> u.getName().equals(name)).findFirst().orElseThrow();
			// The dialog is opened through runOnUi, off the manager's result callback.
			appWindow.runOnUi(() -> new UserDialog(appWindow, folder, user, after).open());
			return null;
		}, e -> appWindow.showError((Throwable) e), null);
	}

	/** Drops the users once the user confirms; the users that could not be dropped are named with the server's error. */
	static void drop(final AppWindow appWindow, final UsersNode folder, final List<String> names, final Runnable after) {
		if (!MessageDialog.openConfirm(appWindow.getShell(), "Drop Users", "Drop " + String.join(", ", names) + "?"))
			return;
		manager(appWindow).dropUsersAsync(folder.getSession(), folder.getServerName(), names, errors -> {
			// An empty list means every user was dropped; the folder is refreshed either way.
			if (!((List<?>) errors).isEmpty())
				appWindow.runOnUi(() -> MessageDialog.openError(appWindow.getShell(), "Drop Users",
						((List<?>) errors).stream().map(String::valueOf).collect(Collectors.joining("\n"))));
			refresh(appWindow, folder, after);
		}, null, null);
	}

	static MongoUserManager manager(final AppWindow appWindow) {
		return appWindow.getServices().getUserManager();
	}

	/** Role references as "role" (of the database) or "role@db", separated by commas. */
	static List<Role> parseRoles(final String text, final String database) {
		// For example, "read, readWrite@admin , " with database "shop" gives read@shop and
		// readWrite@admin; empty entries are dropped and empty text gives an empty list.
		return java.util.Arrays.stream(text.split(",")).map(String::trim).filter(ref -> !ref.isEmpty()).map(ref -> {
			// The limit of 2 splits at the first "@" only: "a@b@c" is role "a" of database "b@c".
			final String[] parts = ref.split("@", 2);
			return new Role(parts[0], parts.length > 1 ? parts[1] : database);
		}).toList();
	}

	static String formatRoles(final List<Role> roles) {
		// Always writes "@database", so parseRoles reads the same roles back.
		return roles.stream().map(r -> r.getName() + "@" + r.getDatabase()).collect(Collectors.joining(", "));
	}

	@Override
	void fill(final Composite area) {
		name = AddCollectionDialog.text(area, "User Name");
		password = AddCollectionDialog.text(area, "Password");
		password.setEchoChar('*');
		roles = AddCollectionDialog.text(area, "Roles");
		customData = area(area, "Custom Data (JSON)", 400, 60);
		script = area(area, "Script", 400, 120);
		script.setEditable(false);
		if (original != null) {
			name.setText(original.getName());
			roles.setText(formatRoles(original.getRoles()));
		}
		// A new user starts with an empty JSON object as custom data.
		customData.setText(original == null ? "{\n}" : manager(appWindow).getCustomDataText(original));
		// Every edit rebuilds the script; the script field itself is left out.
		for (final Text field : new Text[] {name, password, roles, customData})
			field.addListener(SWT.Modify, e -> showScript());
		showScript();
	}

	private User user() throws Exception {
		// The folder's server name is also the default database for role references without "@".
		final User user = new User(name.getText(), folder.getServerName());
		user.setPassword(password.getText());
		user.setCustomData(manager(appWindow).getCommandDocument(customData.getText()));
		user.setRoles(parseRoles(roles.getText(), folder.getServerName()));
		return user;
	}

	/** The create script for a new user, the update script (drop and create on a rename) for an edited one. */
	private void showScript() {
		try {
			script.setText(original == null ? manager(appWindow).getCreateUserScript(folder.getServerName(), user())
					: manager(appWindow).getUpdateUserScript(folder.getServerName(), user(), original.getName()));
		} catch (final Exception e) {
			// When the input can't be built into a command, its message is shown in place of the
			// script.
			script.setText(e.getMessage());
		}
	}

	@Override
	void save() {
		final User user;
		try {
			// Built the same way as the shown script.
			user = user();
		} catch (final Exception e) {
			failed(e.getMessage());
			return;
		}
		// An edit passes the original name, so a rename is applied to the right user.
		if (original == null)
			manager(appWindow).createUserAsync(folder.getSession(), folder.getServerName(), user, u -> {
				saved();
				return null;
			}, e -> failed(((Throwable) e).getMessage()), null);
		else
			manager(appWindow).applyUserChangesAsync(folder.getSession(), folder.getServerName(), user, original.getName(), u -> {
				saved();
				return null;
			}, e -> failed(((Throwable) e).getMessage()), null);
	}
}
