package app.eldanex.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import t3.utils.AppContext;
import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.ConnectionManagerDialog;

/**
 * The program's main window, a singleton.
 */
public class AppWindow {

	private static AppWindow instance;

	private final Shell shell;

	private final List<Connection2> connections = new CopyOnWriteArrayList<>();

	protected AppWindow(final Display display) {
		shell = new Shell(display, SWT.SHELL_TRIM);
		shell.setText(AppContext.getAppName());
		shell.setLayout(new FillLayout());
		shell.setSize(1200, 800);
	}

	public static synchronized AppWindow create(final Display display) {
		instance = new AppWindow(display);
		return instance;
	}

	public static AppWindow getInstance() {
		return instance;
	}

	public static AppWindow instance() {
		return instance;
	}

	public static AppWindow getMainWindow() {
		return instance;
	}

	public Shell getShell() {
		return shell;
	}

	/**
	 * The connections listed in the window; removing one takes it off the list.
	 */
	public List<Connection2> getConnections() {
		return connections;
	}

	/**
	 * Lays out and redraws the window's contents again; does nothing once it is disposed.
	 */
	public void refresh() {
		if (isOpen()) {
			shell.layout(true, true);
			shell.redraw();
		}
	}

	public ConnectionManager getConnectionManager() {
		return ConnectionManager.getInstance();
	}

	/**
	 * Opens the connection manager; its Connect button opens the chosen connection in this window.
	 */
	public void openConnectionManager() {
		new ConnectionManagerDialog(shell, getConnectionManager(), false).open();
	}

	public void open() {
		shell.open();
	}

	public boolean isOpen() {
		return !shell.isDisposed();
	}

	public void close() {
		if (isOpen()) {
			shell.close();
		}
	}
}
