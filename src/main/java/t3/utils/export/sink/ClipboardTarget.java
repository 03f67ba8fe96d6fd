/*
 * Collects exported text in memory and puts it on the clipboard when the target is closed.
 */
package t3.utils.export.sink;

import java.io.IOException;
import java.io.StringWriter;

import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.ErrorDialogs;
import app.utils.ClipboardUtil;

public final class ClipboardTarget implements ExportTarget {

  private StringWriter buffer;
  private final Shell shell;

  public ClipboardTarget(Shell shell) {
    this.shell = shell;
  }

  @Override public void begin() {
    // Each begin starts a new buffer and discards earlier text.
    buffer = new StringWriter();
  }

  @Override public void close() {
    // The text is captured now and copied later on the SWT display thread, so close returns before
    // the clipboard changes.
    String text = buffer.toString();
    shell.getDisplay().asyncExec( () -> {
      try {
        ClipboardUtil.copy(text);
      } catch (Exception e) {
        // A copy failure appears as an error dialog rather than an exception to the caller.
        ErrorDialogs.showError(shell, "Export Documents", "Couldn't export to clipboard", e);
      }
    } );
  }

  @Override public String getDisplayString() {
    return "clipboard";
  }

  @Override
  public Appendable append(CharSequence csq) throws IOException {
    return buffer.append(csq);
  }

  @Override
  public Appendable append(CharSequence csq, int start, int end) throws IOException {
    return buffer.append(csq, start, end);
  }

  @Override
  public Appendable append(char c) throws IOException {
    return buffer.append(c);
  }
}
