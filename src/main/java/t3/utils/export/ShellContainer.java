package t3.utils.export;

import java.io.Reader;
import java.io.StringReader;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Display;

import app.utils.ClipboardUtil;

/**
 * The text on the clipboard, read when the stream opens.
 */
public final class ShellContainer implements OutputContainer {

	@Override
	public long getSize() {
		return -2;
	}

	@Override
	public Reader openStream() {
		AtomicReference<String> text = new AtomicReference<>();
		Display.getDefault().syncExec(() -> text.set(ClipboardUtil.read()));
		return new StringReader(text.get());
	}

	@Override
	public String toString() {
		return "clipboard";
	}
}
