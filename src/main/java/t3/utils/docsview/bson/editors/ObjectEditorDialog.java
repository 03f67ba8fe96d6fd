package t3.utils.docsview.bson.editors;

import org.eclipse.swt.widgets.Shell;

import app.capture.CaptureFlags;
import t3.utils.docsview.editors.HashtagResolver;
import t3.utils.docsview.editors.converters.ValueConverter;
import t3.utils.retrieval.IdUtil;

/**
 * The editor dialog of a Object value, written in mongo shell syntax.
 */
public class ObjectEditorDialog extends HashtagResolver {

	/**
	 * Accepts only an org.bson.Document; an array or a scalar in the text is refused with the
	 * object description.
	 */
	public ObjectEditorDialog(Shell parentShell, IdUtil idUtil, CaptureFlags context) {
		super(parentShell, context, ValueConverter.of(org.bson.Document.class, "an object such as {a: 1}"), "Editor: Object");
	}
}
