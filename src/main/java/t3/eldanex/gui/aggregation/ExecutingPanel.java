package t3.eldanex.gui.aggregation;

import java.time.LocalDateTime;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.layout.LayoutBuilder;
import t3.utils.timing.ElapsedLabel;
import t3.utils.timing.ElapsedTimer;

/**
 * Shown while an output is executed: the time it runs and, with a stop action, a Cancel button.
 */
class ExecutingPanel extends Composite {

    private final ElapsedLabel elapsed;

    ExecutingPanel(Composite parent, Runnable stopAction) {
        super(parent, SWT.NONE);
        // Three columns so the label, the elapsed time and the Cancel button share one row.
        setLayout(LayoutBuilder.create().numColumns(3).margins(10, 10).build());
        new Label(this, SWT.NONE).setText("Executing ...");
        elapsed = new ElapsedLabel(this, SWT.NONE);
        // Without a stop action the execution can't be cancelled from this panel.
        if (stopAction != null) {
            Button cancel = new Button(this, SWT.PUSH);
            cancel.setText("Cancel");
            cancel.addListener(SWT.Selection, e -> stopAction.run());
        }
    }

    /** Shows the time since the start until the panel is disposed. */
    void start(LocalDateTime startTime) {
        elapsed.setStartTime(startTime);
        ElapsedTimer timer = ElapsedTimer.start(elapsed, startTime);
        // The timer is stopped with the panel, so it never updates a disposed label.
        addDisposeListener(e -> ElapsedTimer.stop(timer));
    }
}
