/*
 * Cut entry for a StyledText editor, with the label "Cut", the cut icon and the code-editor cut
 * feature id.
 */
package t3.utils.querytab.edit;

import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;

import t3.utils.actions.SupportedFeature;
import t3.utils.gui.icons.IconName;

public class CutAction implements EditAction {
    private StyledText text;

    public CutAction(final StyledText text) {
        this.text = text;
    }

    @Override
    public String getDescription() {
        return "Cut";
    }

    @Override
    public IconName getIcon() {
        return IconName.Cut;
    }

    @Override
    public SupportedFeature getActionId() {
        return SupportedFeature.CODE_EDITORS_CUT;
    }

    @Override
    public void run() {
        // Runs StyledText's own cut action on the widget's current selection.
        this.text.invokeAction(ST.CUT);
    }
}
