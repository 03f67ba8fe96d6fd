/*
 * Edit action that pastes a whole query by running a supplied Runnable, under the collection
 * paste-whole-query feature id.
 */
package t3.utils.querytab.edit;

import t3.utils.actions.SupportedFeature;
import t3.utils.gui.icons.IconName;

public class PasteQueryAction implements EditAction {
    private Runnable action;

    public PasteQueryAction(final Runnable action) {
        this.action = action;
    }

    @Override
    public String getDescription() {
        return "Paste whole query";
    }

    @Override
    public IconName getIcon() {
        // Like the whole-query copy action, this one has no icon.
        return null;
    }

    @Override
    public SupportedFeature getActionId() {
        return SupportedFeature.COLLECTION_PASTE_WHOLE_QUERY;
    }

    @Override
    public void run() {
        this.action.run();
    }
}
