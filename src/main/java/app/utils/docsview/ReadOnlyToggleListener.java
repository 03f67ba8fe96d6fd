/*
 * Toggle for the view's read-only mode, behind an unlock check for the read-only feature.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolBar;

import t3.utils.AppContext;
import app.utils.AppFeature;

class ReadOnlyToggleListener extends SelectionAdapter {
            private final CachedView view;
            private final ToolBar toolBar;

            ReadOnlyToggleListener(CachedView view, ToolBar toolBar) {
                this.view = view;
                this.toolBar = toolBar;
            }

            @Override
            public void widgetSelected(final SelectionEvent event) {
                // If the user does not confirm the unlock, nothing happens.
                if(!AppContext.confirmUnlock(toolBar.getShell(), AppFeature.READ_ONLY_LOCK)) return;

                // A restricted read-only view cannot be unlocked: the button is put back and the
                // user is told why.
                if(this.view.isReadOnly() && this.view.hasReadOnlyRestriction()) {
                    this.view.resetReadOnlyButton();
                    this.view.notifyReadOnlyRestriction();
                } else {
                    // The new mode comes from the toggle item's selection; the view is then
                    // refreshed and the toolbar updated.
                    this.view.setReadOnly(this.view.readOnlyItem.getSelection(), false);
                    this.view.refresh();
                    this.view.updateToolbarState();
                }
            }
        }
