package t3.utils.docsview.tableview;

import java.util.List;
import java.util.Optional;

import app.capture.CaptureFlags;
import app.utils.docsview.DocsResultView;
import app.utils.docsview.FieldScope;
import t3.utils.document.BsonEntry;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;

/**
 * Stores the values edited in the cells of a table view through the documents controller.
 */
public class TableEditController {

	private final DocsResultView view;

	public TableEditController(DocsResultView view) {
		this.view = view;
	}

	/** The capture settings of one edit. */
	public CaptureFlags createEditContext() {
		return CaptureFlags.createDefault();
	}

	/**
	 * A null context becomes Optional.empty() for the controller.
	 */
	public void updateValue(DocumentNode field, FieldType type, Object value, CaptureFlags context) {
		view.controller().updateFieldValueWithOptional(view.getConnection(), view.getDatabaseName(), view.getCollectionName(), view, field,
				type, value, Optional.ofNullable(context));
	}

	/** Adds the field, under the given parent fields, to the row's document. */
	public void insertValue(BsonEntry document, List<DocumentNode> parents, int index, String name, FieldType type, Object value,
			CaptureFlags context) {
		// Parents a and b with name c give the path "a.b.c"; no parents give "c".
		StringBuilder path = new StringBuilder();
		parents.forEach(parent -> path.append(parent.getName()).append('.'));
		view.controller().addField(view.getConnection(), view.getDatabaseName(), view.getCollectionName(), view, document, null, type,
				path + name, value, FieldScope.CURRENT_DOCUMENT);
	}
}
