/*
 * Redo entry for a StyledText editor, with the label "Redo", the redo icon and the general redo
 * feature id.
 */
package t3.utils.querytab.edit;

import org.eclipse.swt.custom.StyledText;

import t3.utils.actions.SupportedFeature;
import t3.utils.gui.UndoRedoSupport;
import t3.utils.gui.icons.IconName;

public class RedoAction implements EditAction {
    private StyledText text;

    public RedoAction(final StyledText text) {
        this.text = text;
    }

    @Override
    public String getDescription() {
        return "Redo";
    }

    @Override
    public IconName getIcon() {
        return IconName.Redo;
    }

    @Override
    public SupportedFeature getActionId() {
        return SupportedFeature.GENERAL_REDO;
    }

    @Override
    public void run() {
        // Redo goes through UndoRedoSupport with the widget, not through a StyledText action.
        UndoRedoSupport.redo(this.text);
    }
}
