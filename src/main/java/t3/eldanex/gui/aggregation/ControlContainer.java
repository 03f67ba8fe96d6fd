/*
 * Deprecated composite that fills and grabs space in its parent with a zero-spacing layout and
 * creates a toolbar as its first child. The control slot is only stored and returned; setControl
 * neither parents nor lays out the given control.
 */
package t3.eldanex.gui.aggregation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import t3.eldanex.gui.toolbar.Toolbar;
import t3.eldanex.gui.toolbar.ToolbarImpl;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;

@Deprecated
class ControlContainer extends Composite {
    private Control control;
    private Toolbar toolbar;

    public ControlContainer(Composite parent) {
        super(parent, SWT.NONE);
        setLayout(LayoutBuilder.create().spacing(0, 0).build());
        setLayoutData(GridDataBuilder.fill().grab(true, true).build());

        this.toolbar = new ToolbarImpl(this, SWT.NONE);
    }

    public Control getControl() {
        return control;
    }

    public void setControl(Control c) {
        this.control = c;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }
}
