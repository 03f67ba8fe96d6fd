/*
 * Forwards each selection event of a checkbox to its CheckboxControl through markChanged;
 * CheckboxControl's constructor registers one instance for the checkbox it wraps.
 */
package t3.utils.ao.state;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Updates user state changes to attribute object. */
class CheckboxSelectionListener extends SelectionAdapter
{
    final CheckboxControl attrObj;
    
    CheckboxSelectionListener(CheckboxControl attrObj)
    {
        this.attrObj = attrObj;
    }
    
    /** {@inheritDoc} */
    @Override
    public void widgetSelected(SelectionEvent event) {attrObj.markChanged();}
}
