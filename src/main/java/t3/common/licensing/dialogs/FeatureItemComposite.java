/*
 * Builds one feature tile from a FeatureEntry, showing the entry's icon above its caption, inside
 * the parent given to the constructor.
 */
package t3.common.licensing.dialogs;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import t3.utils.layout.LayoutUtils;
import t3.utils.gui.FontLookup;
import t3.utils.gui.PreferenceKeys;

class FeatureItemComposite extends Composite {
    public FeatureItemComposite(Composite parent, FeatureEntry entry) {
        super(parent, 0);

        // GridLayout defaults to one column, so the icon label sits above the text label.
        setLayout(GridLayoutFactory.fillDefaults().create());

        final Label icon = new Label(this, 0);
        icon.setImage(entry.getIcon());
        icon.setLayoutData(GridDataFactory.fillDefaults()
                .align(16777216, 4)
                .create());

        final Label txt = new Label(this, 0);
        txt.setText(entry.getText());
        txt.setFont(FontLookup.getFont(PreferenceKeys.DIALOG_TITLE_DESCRIPTION_FONT, LayoutUtils.getDisplay()));
    }
}
