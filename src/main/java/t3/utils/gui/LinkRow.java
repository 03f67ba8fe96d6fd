/*
 * An EmptyPanel that, on each create call, adds one Link with the stored text and the given layout
 * data to the parent and then applies the link defaults.
 */
package t3.utils.gui;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

import t3.utils.layout.LayoutUtils;

public class LinkRow implements EmptyPanel {
    private final String text;

    public LinkRow(final String text) {
        this.text = text;
    }

    @Override
    public void create(final Composite parent, final GridData gridData) {
        // The text goes to an SWT Link, so anchor tags in it become clickable parts.
        final Link link = new Link(parent, 64);
        link.setText(this.text);
        link.setLayoutData(gridData);
        LayoutUtils.applyLinkDefaults(link);
    }
}
