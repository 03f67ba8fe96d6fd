package t3.utils.docsview.bson.editors;

import org.eclipse.swt.widgets.Shell;

import app.capture.CaptureFlags;
import t3.utils.docsview.editors.HashtagResolver;
import t3.utils.docsview.editors.converters.ValueConverter;
import t3.utils.retrieval.IdUtil;

/**
 * The editor dialog of a Binary value, written in mongo shell syntax.
 */
public class BinaryEditorDialog extends HashtagResolver {

	public BinaryEditorDialog(Shell parentShell, IdUtil idUtil, CaptureFlags context) {
		// The dialog edits Binary values; the text shows mongo shell input of that kind.
		super(parentShell, context, ValueConverter.of(org.bson.types.Binary.class, "binary data such as BinData(0, \"AQID\")"), "Editor: Binary");
	}
}
