package app.eldanex.gui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.tree.node.TreeNode;

/**
 * A dialog that writes a database object (function, user, role) in the background: it stays open
 * until the write is done, then shows the database again in the tree and closes; when the write
 * fails, the error is shown under the fields.
 */
abstract class ObjectDialog extends Dialog {

	final AppWindow appWindow;
	/** The folder of the object in the connection tree. */
	final TreeNode folder;
	private final String title;
	private final Runnable after;
	/**
	 * Created in createDialogArea; null until the dialog area exists.
	 */
	private Label error;

	ObjectDialog(final AppWindow appWindow, final TreeNode folder, final String title, final Runnable after) {
		super(appWindow.getShell());
		this.appWindow = appWindow;
		this.folder = folder;
		this.title = title;
		this.after = after;
	}

	/** Adds the fields to the two-column area. */
	abstract void fill(Composite area);

	/** Starts the write; it ends in {@link #saved()} or {@link #failed(String)}. */
	abstract void save();

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		fill(area);
		// Fills the first column, so the error lands in the second column, under the fields.
		new Label(area, SWT.NONE);
		error = new Label(area, SWT.WRAP);
		error.setForeground(area.getDisplay().getSystemColor(SWT.COLOR_RED));
		error.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		return area;
	}

	@Override
	protected void okPressed() {
		// The dialog stays open: disabling OK keeps a second write from starting, and only
		// failed() turns it back on.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		save();
	}

	/**
	 * May be called from any thread; the refresh and the close run on the UI thread.
	 */
	void saved() {
		appWindow.runOnUi(() -> {
			refresh(appWindow, folder, after);
			close();
		});
	}

	void failed(final String message) {
		appWindow.runOnUi(() -> {
			// The dialog may be closed already (e.g. cancelled during the write); the message is
			// then dropped.
			if (getShell() == null || getShell().isDisposed())
				return;
			error.setText(message);
			getButton(IDialogConstants.OK_ID).setEnabled(true);
			// Lays the shell out again so the wrapped message gets room.
			getShell().layout(true, true);
		});
	}

	/** Shows the folder's database again in the tree, then runs after (if any). */
	static void refresh(final AppWindow appWindow, final TreeNode folder, final Runnable after) {
		appWindow.refreshDatabase(folder.getSession(), folder.getServerName());
		// after is queued on the UI thread once the refresh has been asked for.
		if (after != null)
			appWindow.runOnUi(after);
	}

	/** A multi-line text after its label. */
	static Text area(final Composite parent, final String label, final int width, final int height) {
		new Label(parent, SWT.NONE).setText(label);
		final Text text = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = width;
		data.heightHint = height;
		text.setLayoutData(data);
		return text;
	}
}
