/*
 * Builds one radio button for each ScanMode the options allow, each writing its mode to the
 * ScanOptionsModel on a selection event. A sample-size spinner sits beside the sample mode, and
 * the model is changed in place as the user works.
 */
package t3.utils.gui.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

import t3.eldanex.gui.scan.ScanMode;
import t3.eldanex.gui.scan.options.ScanOptionsModel;
import t3.utils.layout.LayoutBuilder;

/**
 * Edits the scan options of a source: how its documents are scanned for their fields and how many.
 */
public class ModelDialog extends Dialog {

	private final ScanOptionsModel model;

	public ModelDialog(Shell shell, ScanOptionsModel model) {
		super(shell);
		this.model = model;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(model.title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(LayoutBuilder.create().columns(2).build());
		Spinner size = null;
		for (ScanMode mode : ScanMode.values()) {
			// DO_NOT_SCAN is left out when a scan is required, and every other mode is left out
			// when scanning is not allowed.
			if (mode == ScanMode.DO_NOT_SCAN && model.requiresScan || mode != ScanMode.DO_NOT_SCAN && !model.allowsScan) {
				continue;
			}
			Button radio = new Button(area, SWT.RADIO);
			radio.setText(mode.getText());
			radio.setSelection(model.getScanMode() == mode);
			radio.addListener(SWT.Selection, e -> model.setScanMode(mode));
			if (mode == ScanMode.SCAN_SAMPLE && model.showSampleSize) {
				size = new Spinner(area, SWT.BORDER);
				// A size of Integer.MAX_VALUE is shown as 1000. The spinner allows 1 up to
				// Integer.MAX_VALUE, with no decimal digits, steps of 100 and pages of 1000.
				size.setValues(model.getSampleSize() == Integer.MAX_VALUE ? 1000 : model.getSampleSize(), 1, Integer.MAX_VALUE, 0, 100, 1000);
				Spinner spinner = size;
				size.addListener(SWT.Modify, e -> model.setSampleSize(spinner.getSelection()));
			} else {
				// With no spinner beside it, the radio spans both columns, so the next radio
				// starts a new row.
				radio.setLayoutData(new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			}
		}
		return area;
	}
}
