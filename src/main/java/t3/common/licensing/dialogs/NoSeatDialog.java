/*
 * Tells a user who is listed on a license but has no seat that they need the User role. It links
 * to the License Manager and says they keep the Free features meanwhile, and all of its text is
 * fixed.
 */
package t3.common.licensing.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import app.utils.DocLinks;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;

public class NoSeatDialog extends LicenseInfoDialog {

  private String message;

  public NoSeatDialog(final Shell parentShell, final String title) {
    super(parentShell, title);
  }

  public void setMessage(final String message) {
    this.message = message;
  }

  @Override
  protected Control createControl(final Composite parent) {
    final Composite container = new Composite(parent, SWT.NONE);
    container.setLayout(GridLayoutFactory.swtDefaults().create());
    // The 500-pixel width hint lets the wrapping links break lines, and -1 leaves the height to
    // the content.
    container.setLayoutData(GridDataFactory.fillDefaults().hint(500, -1).create());

    addLink(container, "You are listed as a user of this license, but have no seat assigned.");
    addSpacer(container, 10);
    addLink(container, "This is probably because you're the owner of this license and are not assigned to the 'User' role. " +
        "You need the 'User' role in order to use Studio 3T with this license.");
    addSpacer(container, 10);
    // DocLinks builds the License Manager link text, which is spliced into the sentence.
    addLink(container, "You can manage your license through our " + DocLinks.LICENSE_MANAGER.toLink("License Manager") + ".");
    addSpacer(container, 10);
    addLink(container, "Until then, you will have access to all Studio 3T Free features.");

    return container;
  }
}
