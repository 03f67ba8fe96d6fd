/*
 * An editor command made of a label, an icon, a feature id and the step it runs.
 */
package t3.utils.querytab.edit;

import t3.utils.actions.SupportedFeature;
import t3.utils.gui.icons.IconName;

public interface EditAction {
    String getDescription();

    IconName getIcon();

    SupportedFeature getActionId();

    void run();
}
