package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.List;

import t3.utils.document.BsonEntry;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;
import t3.utils.document.JsonContainer;
import t3.utils.transfer.documents.target.DocumentTarget;
import t3.utils.transfer.documents.target.ProgressListener;

/**
 * Masks the fields of each document before the next target writes it: a masked value becomes
 * asterisks as long as its text.
 */
public class MaskingSession implements DocumentTarget {

	private final DocumentTarget next;
	private final List<String> fields;

	MaskingSession(DocumentTarget next, List<String> fields) {
		this.next = next;
		this.fields = fields;
	}

	@Override
	public void begin() throws Exception {
		next.begin();
	}

	@Override
	public void write(BsonEntry document, ProgressListener listener) throws Exception {
		for (DocumentNode field : document.getAllFields(true)) {
			// Only leaf values are masked: objects and arrays are skipped, and null values stay
			// null.
			if (fields.contains(path(field)) && !(field instanceof JsonContainer) && field.getValue() != null) {
				// Length follows the value's text: 12345 becomes "*****". The field turns into a
				// string, so its original type is lost.
				field.setValue("*".repeat(String.valueOf(field.getValue()).length()));
				field.setType(FieldType.STRING);
			}
		}
		// Written after masking, so the next target sees only masked values.
		next.write(document, listener);
	}

	/** The field's path in the field tree, where arrays' elements are merged: "items.sku" for items.0.sku. */
	private static String path(DocumentNode field) {
		// A field right under the document is a top-level path and takes its bare name.
		if (!(field.getParent() instanceof DocumentNode parent) || parent instanceof BsonEntry) {
			return field.getName();
		}
		// An array element takes its array's path, so its own index never appears in the path.
		return field.isArrayElement() ? path(parent) : path(parent) + "." + field.getName();
	}

	@Override
	public void finish(ProgressListener listener) throws Exception {
		next.finish(listener);
	}

	@Override
	public void close() throws Exception {
		next.close();
	}

	@Override
	public String getResultMessage() {
		return next.getResultMessage();
	}
}
