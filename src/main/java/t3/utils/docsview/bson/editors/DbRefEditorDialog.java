package t3.utils.docsview.bson.editors;

import org.eclipse.swt.widgets.Shell;

import app.capture.CaptureFlags;
import t3.utils.docsview.editors.HashtagResolver;
import t3.utils.docsview.editors.converters.ValueConverter;
import t3.utils.retrieval.IdUtil;

/**
 * The editor dialog of a DBRef value, written in mongo shell syntax.
 */
public class DbRefEditorDialog extends HashtagResolver {

	/**
	 * The IdUtil is not passed on; a null context becomes the default capture flags in
	 * HashtagResolver.
	 */
	public DbRefEditorDialog(Shell parentShell, IdUtil idUtil, CaptureFlags context) {
		super(parentShell, context, ValueConverter.of(com.mongodb.DBRef.class, "a DBRef such as DBRef(\"coll\", 1)"), "Editor: DBRef");
	}
}
