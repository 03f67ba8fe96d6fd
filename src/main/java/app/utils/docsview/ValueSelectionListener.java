/*
 * Menu listener that makes the value setter copy using the VALUE format each time the item is
 * selected.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ValueSelectionListener extends SelectionAdapter {
            private final ValueSetter valueSetter;

            ValueSelectionListener(ValueSetter valueSetter) {
                this.valueSetter = valueSetter;
            }

            @Override
            public void widgetSelected(final SelectionEvent event) {
                this.valueSetter.select(CopyFormat.VALUE);
            }
        }
