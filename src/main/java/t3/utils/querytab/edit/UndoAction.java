/*
 * Undo entry for a StyledText editor, with the label "Undo", the undo icon and the general undo
 * feature id.
 */
package t3.utils.querytab.edit;

import org.eclipse.swt.custom.StyledText;

import t3.utils.actions.SupportedFeature;
import t3.utils.gui.UndoRedoSupport;
import t3.utils.gui.icons.IconName;

public class UndoAction implements EditAction {
    private StyledText text;

    public UndoAction(final StyledText text) {
        this.text = text;
    }

    @Override
    public String getDescription() {
        return "Undo";
    }

    @Override
    public IconName getIcon() {
        return IconName.Undo;
    }

    @Override
    public SupportedFeature getActionId() {
        return SupportedFeature.GENERAL_UNDO;
    }

    @Override
    public void run() {
        // Undo goes through UndoRedoSupport with the widget, the same path that redo uses.
        UndoRedoSupport.undo(this.text);
    }
}
