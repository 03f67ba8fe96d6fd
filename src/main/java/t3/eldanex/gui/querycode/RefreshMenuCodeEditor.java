/*
 * Adds a Refresh View entry to the code editor's context menu, and the caller supplies what that
 * entry does. QueryCodeWidget's second constructor provides the listener and passes itself as both
 * the widget and the parent.
 */
package t3.eldanex.gui.querycode;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.editor.SyntaxType;
import t3.utils.widgets.editor.EditorWidget;
import t3.utils.actions.AccessibilityUtils;
import t3.utils.actions.SupportedFeature;
import t3.utils.gui.ActionButton;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;

/**
 * Modified Editor class that adds a Refresh View item to the context menu
 *
 */
class RefreshMenuCodeEditor extends EditorWidget {
    final SelectionAdapter refreshListener;
    final QueryCodeWidget widget;

    RefreshMenuCodeEditor(QueryCodeWidget widget, Composite parent, int style, SyntaxType codeResult, int rowSize,
        SelectionAdapter selectionAdapter) {
        super(parent, style, codeResult, rowSize);
        this.widget = widget;
        refreshListener = selectionAdapter;
    }

    @Override
    protected Menu createContextMenu(Menu parentMenu) {
        // Builds on the base menu so the inherited entries stay and the new ones are appended
        // after them.
        Menu rightClickMenu = super.createContextMenu(parentMenu);
        // An item with no text or listener, placed between the inherited entries and Refresh View.
        new MenuItem(rightClickMenu, 2);
        Image refreshIcon = IconLoader.getImage(IconName.Blank);
        MenuItem refreshItem = new ActionButton(rightClickMenu, 8);
        refreshItem.setText("Refresh View");
        AccessibilityUtils.register(refreshItem,
            SupportedFeature.MAIN_MENU_VIEW_REFRESH_VIEW);
        refreshItem.setImage(refreshIcon);
        refreshItem.setEnabled(true);
        // The adapter passed to the constructor does the refresh work; the item itself only
        // forwards the selection to it.
        refreshItem.addSelectionListener(refreshListener);
        return rightClickMenu;
    }
}
