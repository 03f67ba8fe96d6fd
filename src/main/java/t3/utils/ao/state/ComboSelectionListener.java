/*
 * Forwards combo selection events to ComboControl through markChanged, including the SWT.Selection
 * that ComboControl's restore constructor fires after selecting a recorded item.
 */
package t3.utils.ao.state;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Updates user state changes to attribute object. */
class ComboSelectionListener extends SelectionAdapter
{
    final ComboControl attrObj;
    
    ComboSelectionListener(ComboControl attrObj)
    {
        this.attrObj = attrObj;
    }
    
    /** {@inheritDoc} */
    @Override
    public void widgetSelected(SelectionEvent event) {attrObj.markChanged();}
}
