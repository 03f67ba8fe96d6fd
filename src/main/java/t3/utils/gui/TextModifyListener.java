/*
 * On every change to a TextInputComposite's field, passes the field's full current text to the
 * owner's update, with no delay or filtering.
 */
package t3.utils.gui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TextModifyListener implements ModifyListener {
    final TextInputComposite owner;

    TextModifyListener(TextInputComposite owner) {
        this.owner = owner;
    }

    @Override
    public void modifyText(ModifyEvent modifyEvent) {
        this.owner.update(this.owner.textField.getText());
    }
}
