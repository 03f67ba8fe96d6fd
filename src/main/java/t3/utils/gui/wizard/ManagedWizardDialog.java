package t3.utils.gui.wizard;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * A resizable wizard dialog. Its progress part has no stop button: the button's image is an SVG,
 * which this SWT has no rasterizer for.
 */
public class ManagedWizardDialog extends WizardDialog {

	public ManagedWizardDialog(Shell parentShell, IWizard wizard) {
		super(parentShell, wizard);
		// RESIZE is added to the inherited shell style, which keeps its other bits.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected ProgressMonitorPart createProgressMonitorPart(Composite composite, GridLayout pmlayout) {
		// False leaves out the stop button; the class comment gives the reason.
		return new ProgressMonitorPart(composite, pmlayout, false);
	}
}
