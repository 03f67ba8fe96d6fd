/*
 * Lays out a label and a single-line bordered text field in two columns, with the field taking the
 * spare width. A TextModifyListener is attached to the field, and update passes a text on to the
 * consumer given at construction.
 */
package t3.utils.gui;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;

/**
 * A labelled text field that hands its whole text to a consumer on every change.
 */
public class TextInputComposite extends Composite {
    final Text textField;
    private final Consumer<String> onChange;

    public TextInputComposite(final Composite parent, final String label, final Consumer<String> onChange) {
        super(parent, SWT.NONE);
        this.onChange = onChange;
        this.setLayout(LayoutBuilder.create().columns(2).build());
        final Label labelControl = new Label(this, SWT.NONE);
        labelControl.setText(label);
        this.textField = new Text(this, SWT.BORDER | SWT.SINGLE);
        this.textField.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        this.textField.addModifyListener(new TextModifyListener(this));
    }

    void update(final String text) {
        this.onChange.accept(text);
    }
}
