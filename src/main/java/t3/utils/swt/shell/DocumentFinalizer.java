package t3.utils.swt.shell;

import org.eclipse.swt.widgets.Shell;

/**
 * Where a request to open a query in a new tab comes from: the shell of the widget that asks.
 */
public final class DocumentFinalizer {

	/**
	 * Not checked for null: forShell stores whatever shell it is given.
	 */
	private final Shell source;

	/**
	 * Private, so instances come only from forShell.
	 */
	private DocumentFinalizer(Shell source) {
		this.source = source;
	}

	public static DocumentFinalizer forShell(Shell shell) {
		return new DocumentFinalizer(shell);
	}

	public Shell getSource() {
		return source;
	}
}
