/*
 * Selection listener that, on each press, opens the edition comparison page with the same
 * campaign, medium and source tagging as the buy-license listener, via Program.launch.
 */
package t3.common.licensing.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import app.utils.DocLinks;

class CompareEditionsListener extends SelectionAdapter {
    final UpgradeDialog owner;

    CompareEditionsListener(UpgradeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Program.launch(DocLinks.COMPARE_EDITIONS.campaign("freetrialexpire").medium("dialog").source("inapp").toUrl());
    }
}
