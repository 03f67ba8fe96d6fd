package t3.utils.gui;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * One row of content that builds its controls into a parent, with the given layout data.
 */
public interface EmptyPanel {
    void create(Composite parent, GridData gridData);
}
