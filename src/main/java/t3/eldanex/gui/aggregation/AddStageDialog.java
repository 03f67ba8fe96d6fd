/*
 * Shows a JFace dialog with an editable operator list, filled from every AggregationStage and set
 * to the match operator, and a multiline specification box starting at "{}". On OK it hands the
 * trimmed operator and the raw specification to StageController.addStage at position 0 before the
 * dialog closes.
 */
package t3.eldanex.gui.aggregation;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.layout.GridDataBuilder;

/**
 * Asks for the operator and specification of a new stage and adds it at the start of the
 * pipeline.
 */
class AddStageDialog extends Dialog {

    private final StageController controller;
    private Combo operator;
    private Text specification;

    AddStageDialog(Shell parent, StageController controller) {
        super(parent);
        this.controller = controller;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Add Stage");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        new Label(area, SWT.NONE).setText("Operator:");
        // DROP_DOWN without READ_ONLY lets the user type an operator that is not in the list.
        operator = new Combo(area, SWT.DROP_DOWN);
        for (AggregationStage stage : AggregationStage.values()) {
            operator.add(stage.getOperatorName());
        }
        operator.setText(AggregationStage.MATCH.getOperatorName());
        new Label(area, SWT.NONE).setText("Specification:");
        specification = new Text(area, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
        specification.setText("{}");
        // Grabs both directions so the specification box grows with the dialog, starting at about
        // 320 by 100 pixels.
        specification.setLayoutData(GridDataBuilder.fill().grab(true, true).hint(320, 100).build());
        return area;
    }

    @Override
    protected void okPressed() {
        // Runs before super.okPressed, so the stage is added while the dialog's widgets can still
        // be read.
        controller.addStage(0, operator.getText().trim(), specification.getText());
        super.okPressed();
    }
}
