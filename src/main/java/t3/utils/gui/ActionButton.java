package t3.utils.gui;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A menu item of the program's own menus.
 */
public class ActionButton extends MenuItem {

    public ActionButton(final Menu parent, final int style) {
        super(parent, style);
    }

    /**
     * Without this override SWT refuses the subclass when the item is constructed.
     */
    @Override
    protected void checkSubclass() {
        // subclassing MenuItem is allowed here
    }
}
