/*
 * A text sink that is opened with begin, filled through Appendable and finished by close.
 */
package t3.utils.export.sink;

import java.io.Closeable;
import java.io.IOException;

public interface ExportTarget extends Closeable, Appendable {
  void begin() throws IOException;

  /**
   * A label used to name the target in messages.
   */
  String getDisplayString();
}
