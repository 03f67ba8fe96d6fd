/*
 * Copy entry for a StyledText editor, with the label "Copy", the copy icon and the code-editor
 * copy feature id.
 */
package t3.utils.querytab.edit;

import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;

import t3.utils.actions.SupportedFeature;
import t3.utils.gui.icons.IconName;

public class CopyAction implements EditAction {
    private StyledText text;

    public CopyAction(final StyledText text) {
        this.text = text;
    }

    @Override
    public String getDescription() {
        return "Copy";
    }

    @Override
    public IconName getIcon() {
        return IconName.Copy;
    }

    @Override
    public SupportedFeature getActionId() {
        return SupportedFeature.CODE_EDITORS_COPY;
    }

    @Override
    public void run() {
        // Runs StyledText's own copy action on the widget's current selection.
        this.text.invokeAction(ST.COPY);
    }
}
