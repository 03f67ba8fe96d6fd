/*
 * Collects exported text in memory for callers that read it back with getValue.
 */
package t3.utils.export.sink;

import java.io.StringWriter;

public class StringTarget implements ExportTarget {

  private StringWriter buffer;

  @Override public void begin() {
    // Calling begin again drops any text collected before.
    this.buffer = new StringWriter();
  }

  public String getValue() { return buffer.toString(); }

  /**
   * Close keeps the buffer, so getValue still works afterwards.
   */
  @Override public void close() { }

  @Override public String getDisplayString() {
    return "to string";
  }

  @Override
  public Appendable append(CharSequence csq) {
    return buffer.append(csq);
  }

  @Override
  public Appendable append(CharSequence csq, int start, int end) {
    return buffer.append(csq, start, end);
  }

  @Override
  public Appendable append(char c) {
    return buffer.append(c);
  }
}
