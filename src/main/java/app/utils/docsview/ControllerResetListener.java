/*
 * Button listener that resets the table controller's state and then redraws the view. The reset
 * comes first so the redraw shows the cleared state.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ControllerResetListener extends SelectionAdapter {
            private final TableController controller;

            ControllerResetListener(TableController controller) {
                this.controller = controller;
            }

            @Override
            public void widgetSelected(final SelectionEvent event) {
                this.controller.resetState();
                this.controller.updateView();
            }
        }
