package t3.utils.docsview.editors;

import org.eclipse.swt.widgets.Shell;

import app.capture.CaptureFlags;
import t3.utils.FieldRules;
import t3.utils.retrieval.IdUtil;

/**
 * The regular expression dialog as the editors of a field open it.
 */
public class RegexFieldDialog extends RegexEditorDialog {

	public RegexFieldDialog(Shell parentShell, IdUtil idUtil, CaptureFlags context) {
		// A new FieldRules for each dialog; the IdUtil and context are not passed on.
		super(parentShell, new FieldRules());
	}
}
