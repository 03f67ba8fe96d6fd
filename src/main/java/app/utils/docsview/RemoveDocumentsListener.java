/*
 * Button listener that asks the cached view to remove the selected documents on each selection.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveDocumentsListener extends SelectionAdapter {
            private final CachedView view;

            RemoveDocumentsListener(CachedView view) {
                this.view = view;
            }

            @Override
            public void widgetSelected(final SelectionEvent event) {
                this.view.removeSelectedDocuments();
            }
        }
