package t3.utils.swt.editor;

import org.eclipse.swt.widgets.Composite;

import t3.utils.connman.Connection2;

/**
 * An editor shown in a tab of the main window, working on a connection that may change.
 */
public abstract class EditorComposite extends Composite {

	/**
	 * Not final: updateConnection replaces it, so read it through getConnection rather than
	 * keeping a copy.
	 */
	private Connection2 connection;

	protected EditorComposite(Composite parent, int style, Connection2 connection) {
		super(parent, style);
		this.connection = connection;
	}

	public Connection2 getConnection() {
		return connection;
	}

	/**
	 * Only stores the connection. It does not call reinitialize.
	 */
	protected void updateConnection(Connection2 connection) {
		this.connection = connection;
	}

	/** Sets the editor up again for its (new) connection. */
	protected abstract void reinitialize();
}
