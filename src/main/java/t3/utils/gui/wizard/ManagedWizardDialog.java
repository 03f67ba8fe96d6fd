package t3.utils.gui.wizard;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * A resizable wizard dialog.
 */
public class ManagedWizardDialog extends WizardDialog {

	public ManagedWizardDialog(Shell parentShell, IWizard wizard) {
		super(parentShell, wizard);
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}
}
