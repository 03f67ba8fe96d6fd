/*
 * A JFace dialog that is always resizable, puts a stored title on its shell and lets subclasses
 * fix a starting width or height while the other side follows the content. setTitle and setSize
 * take effect through configureShell and getInitialSize when the dialog is created; the intro and
 * note helpers add labels that wrap at the width of a grid-layout parent.
 */
package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A resizable modal dialog with a title, an optional starting size, and wrapping intro and note
 * texts.
 */
public class BaseDialog extends Dialog {
    private String title;
    private Point size;

    public BaseDialog(final Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    /** The shell's title. */
    protected void setTitle(final String title) {
        this.title = title;
        // Before the shell exists the title is only stored, and configureShell puts it on the
        // shell later.
        if (getShell() != null && !getShell().isDisposed()) {
            getShell().setText(title);
        }
    }

    /** The starting size; -1 (SWT.DEFAULT) for a side takes the content's size. */
    protected void setSize(final int width, final int height) {
        this.size = new Point(width, height);
    }

    @Override
    protected void configureShell(final Shell shell) {
        super.configureShell(shell);
        if (this.title != null) {
            shell.setText(this.title);
        }
    }

    @Override
    protected Point getInitialSize() {
        final Point initial = super.getInitialSize();
        if (this.size == null) {
            return initial;
        }
        final int width = this.size.x == SWT.DEFAULT ? initial.x : this.size.x;
        // For a size of (500, SWT.DEFAULT), the height is what the content needs when it is
        // wrapped at 500 pixels.
        final int height = this.size.y == SWT.DEFAULT ? getShell().computeSize(width, SWT.DEFAULT, true).y : this.size.y;
        return new Point(width, height);
    }

    /** A wrapping text that introduces the dialog's content. */
    protected Label addIntroText(final Composite parent, final String text) {
        return addWrappingLabel(parent, text);
    }

    /** A wrapping note text. */
    protected Label addNoteText(final Composite parent, final String text) {
        return addWrappingLabel(parent, text);
    }

    private static Label addWrappingLabel(final Composite parent, final String text) {
        final Label label = new Label(parent, SWT.WRAP);
        label.setText(text);
        final GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
        // With a width hint of 1, the text does not widen the dialog; the fill and grab settings
        // stretch the label to its column, where it wraps.
        data.widthHint = 1;
        label.setLayoutData(data);
        return label;
    }
}
