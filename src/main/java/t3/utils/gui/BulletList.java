/*
 * Builds a two-column grid where each row's content follows a bullet label. Each row builds its
 * own controls in the second column through EmptyPanel.create, using the layout data handed to it.
 */
package t3.utils.gui;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A bulleted list: each row gets a bullet in the first column and its content in the second.
 */
public final class BulletList {
    private BulletList() {
    }

    public static Composite create(final Composite parent, final List<? extends EmptyPanel> rows) {
        final Composite list = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 0;
        list.setLayout(layout);
        list.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        for (final EmptyPanel row : rows) {
            final Label bullet = new Label(list, SWT.NONE);
            bullet.setText("\u2022");
            bullet.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
            final GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
            // A width hint of 1 together with horizontal grab stops wide content, such as long
            // wrapping text, from widening the grid: the column takes the width the parent gives
            // it, and the content wraps to fit.
            data.widthHint = 1;
            row.create(list, data);
        }
        return list;
    }
}
