package app.eldanex.gui;

import org.eclipse.swt.widgets.Menu;

/**
 * Fills a menu with items.
 */
interface MenuPopulator {
    void populate(Menu menu);
}
