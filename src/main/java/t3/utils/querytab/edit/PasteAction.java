/*
 * Paste entry for a StyledText editor, with the label "Paste", the paste icon and the code-editor
 * paste feature id.
 */
package t3.utils.querytab.edit;

import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;

import t3.utils.actions.SupportedFeature;
import t3.utils.gui.icons.IconName;

public class PasteAction implements EditAction {
    private StyledText text;

    public PasteAction(final StyledText text) {
        this.text = text;
    }

    @Override
    public String getDescription() {
        return "Paste";
    }

    @Override
    public IconName getIcon() {
        return IconName.Paste;
    }

    @Override
    public SupportedFeature getActionId() {
        return SupportedFeature.CODE_EDITORS_PASTE;
    }

    @Override
    public void run() {
        // Runs StyledText's own paste action, which inserts clipboard text at the caret in place
        // of any selection.
        this.text.invokeAction(ST.PASTE);
    }
}
