package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar listener that jumps to the first page.
 */
class FirstPageListener extends SelectionAdapter {
            private final CachedView view;

            FirstPageListener(CachedView view) {
                this.view = view;
            }

            @Override
            public void widgetSelected(final SelectionEvent event) {
                this.view.showFirstPage();
            }
        }
