/*
 * Explains why the stored license key must be refreshed periodically and why the refresh has
 * failed. It lists the likely causes and offers a support link. The body is a single column of
 * wrapping links separated by fixed-height spacers, with a bullet list in the middle, and all of
 * its wording is fixed.
 */
package t3.common.licensing.dialogs;

import com.google.common.collect.Lists;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import app.utils.DocLinks;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import t3.utils.gui.LinkRow;
import t3.utils.gui.BulletList;

public class LicenseRefreshDialog extends LicenseInfoDialog {

  public LicenseRefreshDialog(final Shell parentShell, final String title) {
    super(parentShell, title);
  }

  @Override
  protected Control createControl(final Composite parent) {
    final Composite container = new Composite(parent, SWT.NONE);
    container.setLayout(GridLayoutFactory.swtDefaults().create());
    // A width hint of 500 gives the wrapping links a width to break at, while the default height
    // of -1 lets the height follow the text.
    container.setLayoutData(GridDataFactory.fillDefaults().hint(500, -1).create());

    addLink(container, "Studio 3T needs to keep your local license key up to date by periodically contacting the license portal " +
        "where your license information is centrally stored. In this way Studio 3T can seamlessly pick up changes such as upgrades " +
        "or extensions to your license, but also ensure that your license hasn't been revoked or your seat assigned to someone else.");
    addSpacer(container, 10);
    // addLink returns the Link, so this one sentence can be set in the registry's bold default
    // font.
    addLink(container, "You're seeing this message because it hasn't been possible to update the local license information for some time now.")
            .setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
    addSpacer(container, 10);
    addLink(container, "The most likely causes of this issue are:");
    addSpacer(container, 5);

    BulletList.create(container, Lists
            .newArrayList(
                    new LinkRow("This machine cannot reach the Internet."),
                    new LinkRow("A firewall, proxy or other entity is blocking communication with the license manager.")
            ));
    addSpacer(container, 10);
    addLink(container, "Please make sure that you have a working connection to the Internet and then press \"Refresh license info\". " +
        "If that doesn't solve your issue, you can " +
        DocLinks.SUPPORT.campaign("license-manager").medium("dialog").content("expired-usage-token").toLink("reach our support team") + ".");
    addSpacer(container, 10);
    addLink(container, "Note that an uninterrupted connection is not required for working with Studio 3T. " +
        "However, occasional connectivity is necessary so that your license can be kept up to date.");

    return container;
  }
}
