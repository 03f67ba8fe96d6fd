/*
 * Concrete upgrade dialog that supplies the fixed wording for the base layout, naming the three
 * editions Basic, Pro and Ultimate. Its button bar returns to the Free edition or opens the
 * comparison and purchase pages.
 */
package t3.common.licensing.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import app.utils.Edition;

public class UpgradeDialog extends AbstractUpgradeDialog {

    public UpgradeDialog(Shell parentShell) {
        super(parentShell);

        setDialogTitle("Unlock More Features");
    }

    @Override
    protected String getTitle() {
        return "Power up Studio 3T - Free up More Time";
    }

    @Override
    protected String getIntroText() {
        return "Access all the tools you need for as long as you need them. Basic and Pro editions are available";
    }

    @Override
    protected String getSubscriptionText() {
        // This text continues the sentence begun in getIntroText, and the two parts are shown on
        // separate lines.
        return "as either monthly or annual subscriptions. Studio 3T Ultimate is available as an annual or multi-year license.";
    }

    @Override
    protected String getEditionText(final Edition e) {
        switch (e) {
            case CORE:
                return "Get a Studio 3T Basic licence";
            case PRO:
                return "Get a Studio 3T Pro licence, including all of Basic";
            case ENTERPRISE:
                return "Get a Studio 3T Ultimate licence, including all of Basic and Pro";
            // Only the three editions above get a header, and the base class asks for no others.
            default:
                return null;
        }
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.CANCEL_ID, "Return to Free edition", false);

        addButtonBarSpacer(parent);

        // The Help and Details ids are reused for the two web buttons, and their listeners open
        // the pages.
        createButton(parent, IDialogConstants.HELP_ID, "Compare all editions", false)
                .addSelectionListener(new CompareEditionsListener(this));
        createButton(parent, IDialogConstants.DETAILS_ID, "Buy a license", false)
                .addSelectionListener(new BuyLicenseListener(this));
    }
}
