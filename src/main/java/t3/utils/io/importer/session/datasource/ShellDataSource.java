/*
 * Supplies clipboard text as import input, read again on each openStream call.
 */
package t3.utils.io.importer.session.datasource;

import java.io.Reader;
import java.io.StringReader;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Shell;

import app.utils.ClipboardUtil;

/**
 * The text on the clipboard, read on the shell's UI thread.
 */
public class ShellDataSource implements DataSource {

	private final Shell shell;

	public ShellDataSource(Shell shell) {
		this.shell = shell;
	}

	@Override
	public long getSize() {
		return -2;
	}

	@Override
	public Reader openStream() {
		AtomicReference<String> text = new AtomicReference<>();
		// syncExec blocks until the UI thread has read the clipboard, so text is set before the
		// reader is built; the AtomicReference carries it out of the lambda.
		shell.getDisplay().syncExec(() -> text.set(ClipboardUtil.read()));
		return new StringReader(text.get());
	}
}
