/*
 * Select-all entry for a StyledText editor, with the label "Select all", its icon and the general
 * select-all feature id.
 */
package t3.utils.querytab.edit;

import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;

import t3.utils.actions.SupportedFeature;
import t3.utils.gui.icons.IconName;

public class SelectAllAction implements EditAction {
    private StyledText text;

    public SelectAllAction(final StyledText text) {
        this.text = text;
    }

    @Override
    public String getDescription() {
        return "Select all";
    }

    @Override
    public IconName getIcon() {
        return IconName.SelectAll;
    }

    @Override
    public SupportedFeature getActionId() {
        return SupportedFeature.GENERAL_SELECT_ALL;
    }

    @Override
    public void run() {
        // Runs StyledText's own select-all action, which selects the widget's entire text.
        this.text.invokeAction(ST.SELECT_ALL);
    }
}
