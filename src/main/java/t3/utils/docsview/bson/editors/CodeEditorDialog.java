package t3.utils.docsview.bson.editors;

import org.eclipse.swt.widgets.Shell;

import app.capture.CaptureFlags;
import t3.utils.docsview.editors.HashtagResolver;
import t3.utils.docsview.editors.converters.ValueConverter;
import t3.utils.retrieval.IdUtil;

/**
 * The editor dialog of a Code value, written in mongo shell syntax.
 */
public class CodeEditorDialog extends HashtagResolver {

	public CodeEditorDialog(Shell parentShell, IdUtil idUtil, CaptureFlags context) {
		// The dialog edits Code values; the text shows mongo shell input of that kind.
		super(parentShell, context, ValueConverter.of(org.bson.types.Code.class, "code such as Code(\"function() {}\")"), "Editor: Code");
	}
}
