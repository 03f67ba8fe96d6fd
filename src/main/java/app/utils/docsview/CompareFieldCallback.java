/*
 * Completion step for a single field: it wraps the field in a one-element list and then behaves
 * exactly like the multi-field callback.
 */
package app.utils.docsview;

import java.util.List;

import t3.app.ui.panels.OwnerPanel;
import t3.utils.document.DocumentNode;

/**
 * Completion step of comparing one field.
 */
class CompareFieldCallback extends CompareFieldsCallback {

	CompareFieldCallback(MongoDocsController owner, OwnerPanel panel, boolean swap, DocumentNode field) {
		super(owner, panel, swap, List.of(field));
	}
}
