/*
 * Button listener that calls the cached view's showPreviousPage on each selection.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Holds the view it was made for; it calls only showPreviousPage.
 */
class ViewActionListener extends SelectionAdapter {
            private final CachedView view;

            ViewActionListener(CachedView view) {
                this.view = view;
            }

            @Override
            public void widgetSelected(final SelectionEvent event) {
                this.view.showPreviousPage();
            }
        }
