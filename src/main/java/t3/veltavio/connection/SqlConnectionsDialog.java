/*
 * Shows the saved SQL connections in a list beside an editor whose fields write into the selected
 * SqlConnectionInfo as the user types. Each field registers a filler that copies the selected
 * connection's value back into its widget. select runs every filler, or disables the editor when
 * nothing is selected. The connections are read from a file of connection URIs in the data
 * directory when the dialog is built, edited in memory, and written back only when OK is pressed;
 * Cancel leaves the file as it was.
 */
package t3.veltavio.connection;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import app.utils.AppPaths;
import t3.utils.connman.ConnectionUriCodec;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.veltavio.SqlFormat;
import t3.veltavio.jdbc.JdbcDatabase;
import t3.veltavio.jdbc.LicenseVisitor;

/**
 * The SQL connections: a list of the saved ones and the editor of the selected one (kind of
 * database, address, database, user, password), with New, Delete, Import URI and Export URI (JDBC
 * URIs with the connection's extensions) and Test. The connections are kept as such URIs in the
 * settings folder; OK saves them and chooses the selected one.
 */
public class SqlConnectionsDialog extends Dialog {

	private static final String FILE_NAME = "sql-connections.txt";

	/**
	 * Set by load when the file cannot be read and checked by save. The unreadable file is then
	 * handed to AppPaths.keepUnreadable before it is overwritten. Static, so every dialog shares
	 * it.
	 */
	private static boolean readFailed;

	/**
	 * A field initializer, so the list is loaded before the constructor body looks up the
	 * selection in it.
	 */
	private final List<SqlConnectionInfo> connections = load();
	private SqlConnectionInfo selected;
	private org.eclipse.swt.widgets.List list;
	private final List<Runnable> fillers = new ArrayList<>();
	private Composite editor;

	public SqlConnectionsDialog(final Shell shell, final SqlConnectionInfo selected) {
		super(shell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		// Matches by name against the loaded list, so the dialog edits its own copy, not the
		// caller's object. A null or unmatched selection gives none, and of two connections with
		// the same name the first wins.
		this.selected = selected == null ? null
				: connections.stream().filter(c -> c.getName().equals(selected.getName())).findFirst().orElse(null);
	}

	/** Lets the user choose (and edit) an SQL connection; null when cancelled. */
	public static SqlConnectionInfo choose(final Shell shell, final SqlConnectionInfo selected) {
		final SqlConnectionsDialog dialog = new SqlConnectionsDialog(shell, selected);
		// After OK this is the loaded copy, already saved by okPressed.
		return dialog.open() == Window.OK ? dialog.selected : null;
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("SQL Connections");
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		final Composite left = new Composite(area, SWT.NONE);
		left.setLayout(new GridLayout(2, true));
		left.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		list = new org.eclipse.swt.widgets.List(left, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		((GridData) list.getLayoutData()).widthHint = 220;
		// List rows match connections by index because refreshList builds the items in list order.
		list.addListener(SWT.Selection, e -> select(list.getSelectionIndex() < 0 ? null : connections.get(list.getSelectionIndex())));
		button(left, "New", this::add);
		button(left, "Delete", () -> {
			connections.remove(selected);
			refreshList();
			select(null);
		});
		button(left, "Import URI...", this::importUri);
		button(left, "Export URI...", this::exportUri);

		editor = new Composite(area, SWT.NONE);
		editor.setLayout(new GridLayout(2, false));
		editor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		field("Name:", SqlConnectionInfo::getName, (c, v) -> c.setName(v));
		new Label(editor, SWT.NONE).setText("Type:");
		final Combo type = new Combo(editor, SWT.READ_ONLY);
		for (final SqlFormat format : SqlFormat.values()) {
			type.add(format.name());
		}
		// The combo items are added in SqlFormat.values() order, so a selection index is the
		// format's ordinal, and the filler below selects by ordinal; -1 clears the combo.
		type.addListener(SWT.Selection, e -> selected.setFormat(SqlFormat.values()[type.getSelectionIndex()]));
		fillers.add(() -> type.select(selected.getFormat() == null ? -1 : selected.getFormat().ordinal()));
		// setAddress replaces the whole address, so the Server field passes the current port back
		// in (0 if there is none).
		field("Server:", c -> c.getAddresses().isEmpty() ? "" : c.getAddresses().get(0).getHost(),
				(c, v) -> c.setAddress(v, c.getAddresses().isEmpty() ? 0 : c.getAddresses().get(0).getPort()));
		// Text that is not all digits, including "", stores port 0; JdbcDatabase.getEndpoint then
		// uses the format's default port.
		field("Port:", c -> c.getAddresses().isEmpty() ? "" : String.valueOf(c.getAddresses().get(0).getPort()),
				(c, v) -> c.setAddress(c.getAddresses().isEmpty() ? "" : c.getAddresses().get(0).getHost(), v.matches("\\d+") ? Integer.parseInt(v) : 0));
		field("Database:", SqlConnectionInfo::getDatabase, (c, v) -> c.setDatabase(v));
		field("User:", SqlConnectionInfo::getUserName, (c, v) -> c.setUserName(v));
		// Shows the password decrypted; each edit encrypts the new text and wipes its temporary
		// char array.
		field("Password:", c -> c.getPassword().getDecrypted(), (c, v) -> c.setPassword(v.toCharArray(), true));
		field("Oracle service:", SqlConnectionInfo::getOracleDatabaseName, (c, v) -> c.setOracleDatabaseName(v));
		button(editor, "Test Connection", this::test);
		refreshList();
		select(selected);
		return area;
	}

	private void field(final String label, final Function<SqlConnectionInfo, String> getter, final BiConsumer<SqlConnectionInfo, String> setter) {
		new Label(editor, SWT.NONE).setText(label);
		// Masking is chosen by the label, so only the Password field is masked.
		final Text text = new Text(editor, SWT.BORDER | (label.startsWith("Password") ? SWT.PASSWORD : SWT.NONE));
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		((GridData) text.getLayoutData()).widthHint = 260;
		text.addListener(SWT.Modify, e -> {
			// A filler's setText also fires Modify. The equality check keeps that from writing the
			// same value back, and the null check covers edits while no connection is selected.
			if (selected != null && !text.getText().equals(getter.apply(selected))) {
				setter.accept(selected, text.getText());
				if (label.equals("Name:")) {
					// A rename updates only this row, so the list keeps its selection.
					list.setItem(connections.indexOf(selected), selected.getName());
				}
			}
		});
		// Runs only from select, after selected has been set.
		fillers.add(() -> text.setText(getter.apply(selected)));
	}

	private static void button(final Composite parent, final String text, final Runnable action) {
		final Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		button.addListener(SWT.Selection, e -> action.run());
	}

	private void select(final SqlConnectionInfo info) {
		selected = info;
		// For null, indexOf gives -1.
		list.setSelection(connections.indexOf(info));
		for (final Control control : editor.getChildren()) {
			// Disables every editor child, the Test button included, when nothing is selected.
			control.setEnabled(info != null);
		}
		if (info != null) {
			// The fillers read selected, so they run only when a connection is selected.
			fillers.forEach(Runnable::run);
		}
	}

	private void refreshList() {
		list.setItems(connections.stream().map(SqlConnectionInfo::getName).toArray(String[]::new));
	}

	private void add() {
		final SqlConnectionInfo info = new SqlConnectionInfo();
		info.setName("New connection");
		info.setFormat(SqlFormat.MYSQL);
		// New connections start as MySQL on localhost at MySQL's default port; the name is not
		// made unique.
		info.setAddress("localhost", SqlFormat.MYSQL.getDefaultPort());
		connections.add(info);
		refreshList();
		select(info);
	}

	private void importUri() {
		final InputDialog input = new InputDialog(getShell(), "Import URI", "JDBC URIs of SQL connections, one a paragraph:", "", null) {
			@Override
			protected int getInputTextStyle() {
				return SWT.MULTI | SWT.BORDER | SWT.V_SCROLL;
			}
		};
		if (input.open() == Window.OK) {
			// Parsed connections are appended after the existing ones.
			ConnectionUriCodec.parseConnectionUris(input.getValue()).forEach(pair -> connections.add(pair.getFirst()));
			refreshList();
			// Selects the last connection in the list: the last one imported, or, if the text gave
			// none, the last one already there.
			select(connections.isEmpty() ? null : connections.get(connections.size() - 1));
		}
	}

	private void exportUri() {
		// Nothing to export without a selection.
		if (selected == null) {
			return;
		}
		new InputDialog(getShell(), "Export URI", "The connection's URI (without its password):",
				ConnectionUriCodec.exportConnectionUris(List.of(selected), g -> "", false, false, true, true), null) {
			@Override
			protected int getInputTextStyle() {
				return SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.READ_ONLY;
			}
		}.open();
	}

	private void test() {
		// try-with-resources closes the test connection after its metadata is read; any exception
		// while opening or reading is shown with its message.
		try (LicenseVisitor connection = JdbcDatabase.open(selected)) {
			MessageDialogs.showMessage(getShell(), "Test Connection",
					"Connected to " + connection.getMetaData().getDatabaseProductName() + " " + connection.getMetaData().getDatabaseProductVersion());
		} catch (Exception e) {
			MessageDialogs.showError(getShell(), "Test Connection", "Cannot connect: " + e.getMessage(), e);
		}
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "OK", true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected void okPressed() {
		// Saves before super.okPressed closes the dialog; Cancel skips this, so edits are lost.
		save(connections);
		super.okPressed();
	}

	private static Path file() {
		return AppPaths.getDataDirectory().resolve(FILE_NAME);
	}

	/** The saved SQL connections. */
	public static List<SqlConnectionInfo> load() {
		final List<SqlConnectionInfo> saved = new ArrayList<>();
		// Reset on every load, so only the latest read decides whether save keeps the old file.
		readFailed = false;
		try {
			// A missing file gives an empty list without an error.
			if (Files.exists(file())) {
				ConnectionUriCodec.parseConnectionUris(Files.readString(file())).forEach(pair -> saved.add(pair.getFirst()));
			}
		} catch (IOException e) {
			readFailed = true;
			Logger.error(e, "Cannot read the SQL connections");
		}
		return saved;
	}

	/** Keeps the SQL connections (with their passwords) for the next time. */
	public static void save(final List<SqlConnectionInfo> connections) {
		try {
			// Creates the data directory on first save.
			Files.createDirectories(file().getParent());
			if (readFailed) {
				AppPaths.keepUnreadable(file());
				readFailed = false;
			}
			// Rewrites the whole file from the in-memory list, so deleted connections disappear
			// from it.
			Files.writeString(file(), ConnectionUriCodec.exportConnectionUris(connections, g -> "", true, true, true, true), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Logger.error(e, "Cannot write the SQL connections");
		}
	}
}
