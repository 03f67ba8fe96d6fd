package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar listener that starts exporting documents.
 */
class ExportListener extends SelectionAdapter {
            private final CachedView view;

            ExportListener(CachedView view) {
                this.view = view;
            }

            @Override
            public void widgetSelected(final SelectionEvent event) {
                this.view.exportDocuments();
            }
        }
