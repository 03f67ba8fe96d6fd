package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A modal dialog that lays its content out again (refreshLayout) once created, and can grow to
 * fit its content (adjustSize).
 */
public class DocsEditor extends Dialog {
    private String dialogTitle;
    public DocsEditor(final Shell parentShell) {
        this(parentShell, true);
    }

    public DocsEditor(final Shell parentShell, final boolean resizable) {
        super(parentShell);
        if (resizable) {
            // The style has to be set before the shell is created.
            setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
        }
    }

    /** The shell's title. */
    protected void setDialogTitle(final String title) {
        this.dialogTitle = title;
        if (getShell() != null && !getShell().isDisposed()) {
            // Before the shell exists the title is only stored, and configureShell applies it
            // later.
            getShell().setText(title);
        }
    }

    @Override
    protected void configureShell(final Shell shell) {
        super.configureShell(shell);
        if (this.dialogTitle != null) {
            shell.setText(this.dialogTitle);
        }
    }

    /** An empty, stretching cell in the button bar: it pushes the following buttons to the right. */
    protected void addButtonBarSpacer(final Composite buttonBar) {
        ((GridLayout) buttonBar.getLayout()).numColumns++;
        // The extra column keeps the spacer on the button row, so the buttons added after it sit
        // to its right.
        final Label spacer = new Label(buttonBar, SWT.NONE);
        spacer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }

    @Override
    public void create() {
        super.create();
        // The layout runs once the shell and its controls exist.
        refreshLayout();
    }

    /** Lays the content out again; subclasses refresh their controls first. */
    protected void refreshLayout() {
        // Flushes cached sizes and lays out all descendants.
        getShell().layout(true, true);
    }

    /** Grows the shell so that all of its content fits. */
    protected void adjustSize() {
        final Shell shell = getShell();
        final Point preferred = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        final Point size = shell.getSize();
        // Never shrinks: each side takes the larger of the current and the preferred size. For
        // example, 500x300 with a preferred 450x420 becomes 500x420.
        shell.setSize(Math.max(size.x, preferred.x), Math.max(size.y, preferred.y));
    }
}
