/*
 * Selection listener that, on each press, hands the buy-license page, tagged with campaign, medium
 * and source values, to the platform's default program through Program.launch.
 */
package t3.common.licensing.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import app.utils.DocLinks;

class BuyLicenseListener extends SelectionAdapter {
    final UpgradeDialog owner;

    BuyLicenseListener(UpgradeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Program.launch(DocLinks.BUY_LICENSE.campaign("freetrialexpire").medium("dialog").source("inapp").toUrl());
    }
}
