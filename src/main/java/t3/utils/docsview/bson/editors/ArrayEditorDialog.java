package t3.utils.docsview.bson.editors;

import org.eclipse.swt.widgets.Shell;

import app.capture.CaptureFlags;
import t3.utils.docsview.editors.HashtagResolver;
import t3.utils.docsview.editors.converters.ValueConverter;
import t3.utils.retrieval.IdUtil;

/**
 * The editor dialog of a Array value, written in mongo shell syntax.
 */
public class ArrayEditorDialog extends HashtagResolver {

	public ArrayEditorDialog(Shell parentShell, IdUtil idUtil, CaptureFlags context) {
		// The converter is for java.util.List values; the text shows input of that kind.
		super(parentShell, context, ValueConverter.of(java.util.List.class, "an array such as [1, 2]"), "Editor: Array");
	}
}
