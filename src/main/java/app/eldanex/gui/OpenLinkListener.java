/*
 * Selection listener that opens the URL of the HelpLink it was given, through SWT Program.launch,
 * using whatever program the operating system associates with that URL.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class OpenLinkListener extends SelectionAdapter {

    final MenuContext owner;
    final t3.utils.HelpLink link;

    OpenLinkListener(MenuContext owner, t3.utils.HelpLink link) {
        this.owner = owner;
        this.link = link;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        String url = link.getUrl();
        Program.launch(url);
    }
}
