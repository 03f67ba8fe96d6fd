/*
 * Base for modal, resizable licensing notices that have only an OK button. It titles the shell,
 * reuses the parent window's icons and puts whatever createControl returns into the dialog area.
 * Subclasses fill that area with addLink and addSpacer, which set GridData and so expect a grid
 * layout on the parent.
 */
package t3.common.licensing.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import org.eclipse.jface.layout.GridDataFactory;
import t3.utils.layout.LayoutUtils;
import t3.utils.gui.dialogs.DocsEditor;

public abstract class LicenseInfoDialog extends DocsEditor {

  private final String title;

  public LicenseInfoDialog(final Shell parentShell, final String title) {
    super(parentShell, false);

    // With blocking on, open() does not return until the dialog is closed.
    setBlockOnOpen(true);
    setShellStyle(SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE | SWT.RESIZE);
    this.title = title;
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.window.Window#create()
   */
  @Override
  public void create() {
    super.create();

    adjustSize();
    // After adjustSize, the current size becomes the minimum, so the user can enlarge the dialog
    // but not shrink it below its fitted size.
    getShell().setMinimumSize(getShell().getSize());
  }

  @Override
  protected Control createDialogArea(final Composite parent) {
    final Shell parentShell = getParentShell();
    if (null != parentShell) {
      final Image[] images = parentShell.getImages();
      if (null != images) {
        // use same icons as main window
        getShell().setImages(images);
      }
    }

    getShell().setText(title);

    final Composite area = (Composite) super.createDialogArea(parent);
    return createControl(area);
  }

  @Override
  protected Point getInitialSize() {
    return new Point(500, 300);
  }

  @Override
  protected void createButtonsForButtonBar(final Composite parent) {
    // OK is the default button and takes focus, so pressing Enter dismisses the notice.
    final Button ok = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    ok.setFocus();
  }

  protected abstract Control createControl(final Composite parent);

  protected final void addSpacer(final Composite parent, final int height) {
    // An empty composite one pixel wide with a height hint leaves a vertical gap of that height
    // between rows.
    final Composite spacer = new Composite(parent, SWT.NONE);
    spacer.setLayoutData(GridDataFactory
        .swtDefaults()
        .hint(1, height)
        .create());
  }

  protected final Link addLink(final Composite parent, final String string) {
    final Link link = new Link(parent, SWT.WRAP);
    link.setLayoutData(GridDataFactory
        .fillDefaults()
        .grab(true, false)
        .create());
    link.setText(string);

    LayoutUtils.addLinkListener(link);
    return link;
  }
}
