package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

import de.bwaldvogel.mongo.MongoServer;
import t3.eldanex.mongodb.app.AppController;
import t3.utils.connman.ConnectionId;
import t3.utils.connman.ConnectionOperation;
import t3.utils.tree.ConnectionTree;
import t3.utils.tree.ExportOption;
import t3.utils.tree.ImportJob;
import t3.utils.tree.node.TreeNode;

/** What the GUI tests share: the running program connected to the stand-in server, its event loop, and its dialogs answered as the user would. */
public final class GuiTestSupport {

	/**
	 * Only static helpers; never instantiated.
	 */
	private GuiTestSupport() {
	}

	/** The connection string of the stand-in server. */
	public static String uri(final MongoServer server) {
		// The port is read from the address the server is bound to, so each test uses whatever
		// port its server got.
		return "mongodb://127.0.0.1:" + server.getLocalAddress().getPort();
	}

	/**
	 * Parses the connection string into a profile and connects as the overload below does.
	 */
	public static ExportOption connect(final AppWindow window, final String uri) {
		return connect(window, ConnectionId.fromUri(uri));
	}

	/** Connects the window to the profile's server as the user does and waits for the server's node; the node. */
	public static ExportOption connect(final AppWindow window, final ConnectionId profile) {
		final AppController controller = window.getController();
		controller.executeOnSession(profile, window.getEventListener(), null, ConnectionOperation.CONNECT);
		// The server node appears later, while the event loop runs, so the loop is driven until it
		// does; only the first node is returned.
		waitFor(() -> !controller.getServerNodes().isEmpty());
		return controller.getServerNodes().get(0);
	}

	/** Loads the database's folders, as expanding it in the tree does; the database. */
	public static ImportJob loaded(final ImportJob database) {
		// Loads one level only; callers still wait for a collection to show up before using it.
		database.getChildren().forEach(TreeNode::load);
		return database;
	}

	/** Disposes the window's controller, closes the window and disposes the display. */
	public static void close(final AppWindow window) {
		// Must run on the UI thread, since Display.getCurrent() is null elsewhere; the display
		// goes last because disposing it ends every widget.
		window.getController().dispose();
		window.close();
		Display.getCurrent().dispose();
	}

	/** Runs the event loop until the condition holds; fails after 10 seconds. */
	public static void waitFor(final BooleanSupplier condition) {
		waitFor(10, condition);
	}

	public static void waitFor(final int seconds, final BooleanSupplier condition) {
		final Display display = Display.getCurrent();
		// Long arithmetic keeps large timeouts from overflowing int: 30 seconds gives 30000 ms.
		final long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			// Checked only between passes, so a condition or listener that blocks is never timed
			// out.
			assertTrue(System.currentTimeMillis() < end, "timed out");
			if (!display.readAndDispatch()) {
				// Without this timer, sleep could wait indefinitely for an event; it wakes the
				// loop within about 20 ms so the condition is checked again.
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}

	/** Presses the button of the dialog with the title once it is open. */
	public static void answer(final String title, final String press) {
		answer(50, title, press, shell -> { });
	}

	/** After the delay (ms), once a dialog with the title shows the button, fills the dialog and presses the button. */
	public static void answer(final int delay, final String title, final String press, final Consumer<Shell> fill) {
		// Must be scheduled before the call that opens a modal dialog: that call blocks in the
		// dialog's own event loop, where this timer still fires.
		Display.getCurrent().timerExec(delay, () -> {
			for (final Shell shell : Display.getCurrent().getShells()) {
				final Button button = title.equals(shell.getText()) && shell.isVisible() ? button(shell, press) : null;
				// A dialog can be open before the button shows, as on a later wizard page, so both
				// must be visible.
				if (button != null && button.isVisible()) {
					fill.accept(shell);
					press(shell, press);
					// One answer presses once, in the first matching dialog only.
					return;
				}
			}
			// Retries every 50 ms with no limit until such a dialog shows the button.
			answer(50, title, press, fill);
		});
	}

	/** Chooses the tree menu's item; once its dialog is open, fills it and presses the given button. */
	public static void runMenuItem(final ConnectionTree navigator, final String item, final String title, final String press,
			final Consumer<Shell> fill) {
		final Menu menu = navigator.getTree().getMenu();
		// Sent first so the menu's show listeners can build or update its items before they are
		// looked up.
		menu.notifyListeners(SWT.Show, new Event());
		// Scheduled before the selection, which may block in a modal dialog until it is closed.
		answer(50, title, press, fill);
		// Throws when no item has the text.
		Arrays.stream(menu.getItems()).filter(mi -> item.equals(mi.getText())).findFirst().orElseThrow()
				.notifyListeners(SWT.Selection, new Event());
	}

	/** Closes the dialogs open now and adds their titles. */
	public static void closeDialogs(final List<String> titles) {
		for (final Shell shell : Display.getCurrent().getShells()) {
			// Top-level shells have no parent, so the main window stays open; only visible child
			// shells are closed.
			if (shell.getParent() != null && shell.isVisible()) {
				titles.add(shell.getText());
				shell.close();
			}
		}
	}

	/** The open shell with the title; null when there is none. */
	public static Shell shell(final String title) {
		return Arrays.stream(Display.getCurrent().getShells()).filter(s -> title.equals(s.getText()) && s.isVisible()).findFirst().orElse(null);
	}

	/** The controls of the type in the tree of the root, the root included, depth first. */
	public static <T> List<T> all(final Control root, final Class<T> type) {
		// Depth first with the parent before its children; the indexes callers pass to find depend
		// on this order.
		final List<T> found = new ArrayList<>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Composite composite)
			for (final Control child : composite.getChildren())
				found.addAll(all(child, type));
		return found;
	}

	public static <T> T find(final Control root, final Class<T> type) {
		return find(root, type, 0);
	}

	/** The index-th control of the type in the tree of the root, depth first; null when there is none. */
	public static <T> T find(final Control root, final Class<T> type, final int index) {
		final List<T> found = all(root, type);
		// A negative index is not caught here and throws.
		return index < found.size() ? found.get(index) : null;
	}

	/** The control that follows the label with the text. */
	public static Control after(final Control root, final String label) {
		for (final Label l : all(root, Label.class)) {
			if (label.equals(l.getText())) {
				// "Follows" means the next sibling in the label's parent; only the first label
				// with the text counts, and a label that is its parent's last child throws.
				final List<Control> row = List.of(l.getParent().getChildren());
				return row.get(row.indexOf(l) + 1);
			}
		}
		return null;
	}

	/** The first button with the label, its mnemonic shown or not; null when there is none. */
	public static Button button(final Control root, final String label) {
		// Removing "&" lets "&Next >" be found as "Next >" too.
		return all(root, Button.class).stream().filter(b -> label.equals(b.getText()) || label.equals(b.getText().replace("&", "")))
				.findFirst().orElse(null);
	}

	/** Presses the button with the label: a check box changes its state, a radio button is chosen. */
	public static void press(final Control root, final String label) {
		final Button button = button(root, label);
		// Setting the selection fires no event in SWT, hence the notify below. A check box flips;
		// any other button is set selected.
		button.setSelection((button.getStyle() & SWT.CHECK) == 0 || !button.getSelection());
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** The text on the clipboard. */
	public static String clipboard() {
		// The clipboard holds a native resource, so it is disposed even when reading fails; the
		// result is null when it holds no text.
		final Clipboard clipboard = new Clipboard(Display.getCurrent());
		try {
			return (String) clipboard.getContents(TextTransfer.getInstance());
		} finally {
			clipboard.dispose();
		}
	}
}
