package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener that collapses the query bar's filter panel; it never expands it.
 */
class FilterToggleListener extends SelectionAdapter {
            private final CachedView view;

            FilterToggleListener(CachedView view) {
                this.view = view;
            }

            @Override
            public void widgetSelected(final SelectionEvent event) {
                this.view.queryBar.getFilterPanel().setExpanded(false);
            }
        }
