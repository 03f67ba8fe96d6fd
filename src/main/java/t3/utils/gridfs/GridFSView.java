/*
 * Defines what a GridFS file view provides: SWT display and shell access, a disposal check,
 * file-list updates, selection and progress reporting.
 */
package t3.utils.gridfs;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public interface GridFSView
{

  public boolean isDisposed();

  public Display getDisplay();

  public Shell getShell();

  public void refresh();

  public void setFileList(GridFSFileList files);

  public void clearFiles();

  public void addFile(GridFSFileInfo file);

  public void reloadFiles();

  public void removeFile(GridFSFileInfo file);

  public void setFileSelected(GridFSFileInfo file, boolean isSelected);

  public void setProgress(int progress);

}
