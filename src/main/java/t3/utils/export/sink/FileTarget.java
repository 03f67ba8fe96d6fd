/*
 * Writes exported text to a file as UTF-8, creating missing parent directories in begin.
 */
package t3.utils.export.sink;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.pmw.tinylog.Logger;

public final class FileTarget implements ExportTarget {

  private final Path path;
  private BufferedWriter writer = null;

  public FileTarget(Path path) {
    // Stored as absolute path, so getDisplayString shows the full location.
    this.path = path.toAbsolutePath();
  }

  public FileTarget(String path) {
    this(Paths.get(path));
  }

  @Override public void begin() throws IOException {
    // A path with no parent is in the working directory, so there is nothing to create.
    if (path.getParent() != null) {
      path.getParent().toFile().mkdirs();
    }
    // FileOutputStream truncates an existing file, so an earlier export at the same path is
    // overwritten.
    this.writer = new BufferedWriter(
        new OutputStreamWriter(new FileOutputStream(path.toFile()), "UTF-8"));
    Logger.debug("Successfully created/opened {0}", path);
  }

  @Override public void close() throws IOException {
    // Close is harmless when begin never ran.
    if (writer != null) {
      writer.close();
    }
  }

  @Override public String getDisplayString() {
    return "export file '" + path + "'";
  }

  /**
   * Output is buffered and reaches the file only when the buffer fills or when close runs.
   */
  @Override
  public Appendable append(CharSequence csq) throws IOException {
    return writer.append(csq);
  }

  @Override
  public Appendable append(CharSequence csq, int start, int end) throws IOException {
    return writer.append(csq, start, end);
  }

  @Override
  public Appendable append(char c) throws IOException {
    return writer.append(c);
  }
}
