/*
 * Button listener that moves the cached view to its last page on each selection.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LastPageListener extends SelectionAdapter {
            private final CachedView view;

            LastPageListener(CachedView view) {
                this.view = view;
            }

            @Override
            public void widgetSelected(final SelectionEvent event) {
                this.view.showLastPage();
            }
        }
