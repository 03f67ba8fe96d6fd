package t3.utils.export;

import java.io.Reader;

import app.eldanex.gui.AppWindow;
import t3.utils.io.importer.session.datasource.ShellDataSource;

/**
 * The text on the clipboard, read when the stream opens.
 */
public final class ShellContainer implements OutputContainer {

	@Override
	public long getSize() {
		// -2 means unknown, since the clipboard is read only when a stream opens.
		return -2;
	}

	@Override
	public Reader openStream() {
		// Reads the clipboard on each call, so two streams may see different text.
		return new ShellDataSource(AppWindow.getInstance().getShell()).openStream();
	}

	@Override
	public String toString() {
		return "clipboard";
	}
}
