/*
 * Maps an output container to the data source that reads it. A file container becomes a path
 * source over its path string, and a shell container becomes a source over the application
 * window's shell.
 */
package t3.utils.importer;

import java.nio.file.Path;

import app.eldanex.gui.AppWindow;
import t3.utils.export.FileContainer;
import t3.utils.export.OutputContainer;
import t3.utils.export.ShellContainer;
import t3.utils.io.importer.session.datasource.DataSource;
import t3.utils.io.importer.session.datasource.PathDataSource;
import t3.utils.io.importer.session.datasource.ShellDataSource;

public class IoContainerResolver implements IoResolver {

  @Override
  public DataSource toSource(OutputContainer o) {
    if(o instanceof FileContainer) {
      return new PathDataSource(((FileContainer) o).getPath().toString());
    } else if(o instanceof ShellContainer) {
      return new ShellDataSource(AppWindow.getInstance().getShell());
    } else {
      // Any other container type is rejected with an unchecked exception.
      throw new UnsupportedOperationException("Unrecognized IOContainer: " + o);
    }
  }

  @Override
  public Path getPath(FileContainer container) {
    return container.getPath();
  }
}
