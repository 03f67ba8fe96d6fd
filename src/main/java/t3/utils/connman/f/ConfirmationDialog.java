/*
 * JFace message dialog that answers a ConfirmationCallback. KerberosCallbackHandler fills it with
 * the callback's prompt, options and default option.
 */
package t3.utils.connman.f;

import javax.security.auth.callback.ConfirmationCallback;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

class ConfirmationDialog extends MessageDialog {
	final ConfirmationCallback callback;
	final KerberosCallbackHandler handler;

	ConfirmationDialog(
			final KerberosCallbackHandler handler,
			final Shell shell,
			final String dialogTitle,
			final Image dialogTitleImage,
			final String dialogMessage,
			final int dialogImageType,
			final String[] dialogButtonLabels,
			final int defaultIndex,
			final ConfirmationCallback callback) {
		super(shell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);
		this.handler = handler;
		this.callback = callback;
	}

	@Override
	protected void buttonPressed(int buttonId) {

		// MessageDialog gives each button an id equal to its position in the label array, so this
		// id is the index of the option the user chose.
		this.callback.setSelectedIndex(buttonId);

		close();
	}
}
