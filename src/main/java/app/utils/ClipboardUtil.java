package app.utils;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * Puts text on the system clipboard and reads it back; call on the UI thread.
 */
public final class ClipboardUtil {

	private ClipboardUtil() {
	}

	public static void copy(String text) {
		// A new clipboard on each call, disposed in finally because it holds system resources;
		// Display.getCurrent() is null off the UI thread.
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		try {
			clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
		} finally {
			clipboard.dispose();
		}
	}

	/** The clipboard's text, "" when it holds none. */
	public static String read() {
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		try {
			Object text = clipboard.getContents(TextTransfer.getInstance());
			// getContents gives null when the clipboard holds no text.
			return text == null ? "" : (String) text;
		} finally {
			clipboard.dispose();
		}
	}
}
