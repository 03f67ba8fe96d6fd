/*
 * Edit action that copies the whole query by running a supplied Runnable, under the collection
 * copy-whole-query feature id.
 */
package t3.utils.querytab.edit;

import t3.utils.actions.SupportedFeature;
import t3.utils.gui.icons.IconName;

public class CopyQueryAction implements EditAction {
    private Runnable action;

    public CopyQueryAction(final Runnable action) {
        this.action = action;
    }

    @Override
    public String getDescription() {
        return "Copy whole query";
    }

    @Override
    public IconName getIcon() {
        // Unlike the StyledText-based actions, this one has no icon.
        return null;
    }

    @Override
    public SupportedFeature getActionId() {
        return SupportedFeature.COLLECTION_COPY_WHOLE_QUERY;
    }

    @Override
    public void run() {
        this.action.run();
    }
}
