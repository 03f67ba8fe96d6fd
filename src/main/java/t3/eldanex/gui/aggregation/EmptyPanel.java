package t3.eldanex.gui.aggregation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.utils.layout.LayoutBuilder;

/**
 * The placeholder of an output that shows no results: a message and, with a run action, a link
 * that runs it.
 */
class EmptyPanel extends Composite {

    private final Label message;

    EmptyPanel(Composite parent, Runnable runAction) {
        super(parent, SWT.NONE);
        setLayout(LayoutBuilder.create().margins(10, 10).build());
        message = new Label(this, SWT.WRAP);
        if (runAction != null) {
            Link run = new Link(this, SWT.NONE);
            run.setText("<a>Run</a>");
            run.addListener(SWT.Selection, e -> runAction.run());
        }
    }

    void setMessage(String text) {
        message.setText(text);
        layout(true);
    }
}
