/*
 * Rebuilds a query tab's save menu each time it opens. It always adds a "Save query as" entry.
 * When the team sharing flag is enabled, it also adds a separator and sharing entries built for
 * the current query.
 */
package t3.utils.querytab;

import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.model.ItemContext;
import t3.model.QueryItem;
import app.utils.FeatureFlags;
import t3.utils.actions.AccessibilityUtils;
import t3.utils.actions.SupportedFeature;
import t3.utils.gui.ActionButton;
import t3.utils.gui.FocusSource;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.sharing.gui.menu.CodeResult;

class SaveQueryMenuListener extends MenuAdapter {
    final Menu menu;
    final QueryListener owner;

    SaveQueryMenuListener(final QueryListener owner, final Menu menu) {
        this.owner = owner;
        this.menu = menu;
    }

    @Override
    public void menuShown(final MenuEvent e) {
        owner.focusSource = FocusSource.TOP_LEVEL_TAB;
        // The menu is rebuilt every time it is shown
        for (final MenuItem item : this.menu.getItems()) {
            item.dispose();
        }
        final ActionButton item2 = new ActionButton(this.menu, 0);
        item2.setImage(IconLoader.load(IconName.SaveAs));
        // The ampersand marks S as the mnemonic letter.
        item2.setText("&Save query as");
        item2.addListener(SWT.Selection, e2 -> owner.saveQueryAs());
        // Registers the entry in AccessibilityUtils under the save-as feature id.
        AccessibilityUtils.register(item2, SupportedFeature.MAIN_MENU_QUERY_SAVE_QUERY_AS);

        if (FeatureFlags.TEAM_SHARING.isEnabled()) {
            new MenuItem(this.menu, SWT.SEPARATOR);
            // With no current query the Optional is empty, so the sharing items get a null context
            // and no exception is thrown here.
            CodeResult.addSharingItems(
                    this.menu,
                    (ItemContext) Optional.ofNullable((QueryDocument) this.owner.currentQuery()).map(QueryItem::toContext).orElse(null),
                    QueryDocument.getTeamSharingInfo()
            );
        }
    }
}
