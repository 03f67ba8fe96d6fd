/*
 * Button listener that moves the cached view to its next page on each selection.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NextPageListener extends SelectionAdapter {
            private final CachedView view;

            NextPageListener(CachedView view) {
                this.view = view;
            }

            @Override
            public void widgetSelected(final SelectionEvent event) {
                this.view.showNextPage();
            }
        }
