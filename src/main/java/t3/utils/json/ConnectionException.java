/*
 * Exception carrying a source position (offset, line, column) and a severity code;
 * dispatchBySeverity hands it to one of three handlers by that code, and the parsers in this
 * package overwrite the severity before rethrowing.
 */
package t3.utils.json;

import java.util.function.Consumer;

public class ConnectionException extends Exception {

  int line;
  int column;
  int offset;
  int severity;

  public ConnectionException(String message, int offset, int line, int column) {
    // Severity defaults to 0, which dispatchBySeverity routes to the info handler.
    this(message, offset, line, column, 0);
  }

  public ConnectionException(String message, int offset, int line, int column, int severity) {
    super(message);

    this.line = line;
    this.column = column;
    this.offset = offset;
    this.severity = severity;
  }

  public int getLine() {
    return line;
  }

  public int getSeverity() {
    return severity;
  }

  public void setSeverity(int severity) {
    this.severity = severity;
  }

  public int getColumn() {
    return column;
  }

  public int getOffset() {
    return offset;
  }

  public int getPosition() {
    // Returns the same value as getOffset.
    return offset;
  }

  public void dispatchBySeverity(Consumer<ConnectionException> onInfo,
      Consumer<ConnectionException> onWarning, Consumer<ConnectionException> onError) {
    // Codes 0, 1 and 2 map to info, warning and error; any other code calls no handler.
    switch (this.getSeverity()) {
    case 0:
      onInfo.accept(this);
      break;
    case 1:
      onWarning.accept(this);
      break;
    case 2:
      onError.accept(this);
      break;
    }
  }
}
