/*
 * Button listener that asks the cached view to add a document on each selection.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddDocumentListener extends SelectionAdapter {
            private final CachedView view;

            AddDocumentListener(CachedView view) {
                this.view = view;
            }

            @Override
            public void widgetSelected(final SelectionEvent event) {
                this.view.addDocument();
            }
        }
