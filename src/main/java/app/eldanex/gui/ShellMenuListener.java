/*
 * Selection listener that asks the menu context's app window to open a shell for the navigator's
 * selected node, tagging the request "shellMenu".
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShellMenuListener extends SelectionAdapter {

    final MenuContext owner;

    ShellMenuListener(MenuContext owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        owner.appWindow.openShell(owner.navigator.getSelectedNode(), "shellMenu");
    }
}
