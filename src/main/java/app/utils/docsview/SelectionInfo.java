package app.utils.docsview;

import java.util.List;

import t3.utils.document.BsonEntry;
import t3.utils.document.DocumentNode;

/**
 * What is selected in a documents view: how many whole documents and how many fields.
 */
public class SelectionInfo {

	private final int documents;
	private final int fields;
	/** The documents that the selected documents and fields belong to. */
	private final int owners;
	private final boolean hasResults;

	public SelectionInfo(List<DocumentNode> selection, boolean hasResults) {
		this.documents = (int) selection.stream().filter(node -> node instanceof BsonEntry).count();
		this.fields = selection.size() - documents;
		this.owners = (int) selection.stream().map(DocumentNode::getDocument).distinct().count();
		this.hasResults = hasResults;
	}

	/** The view shows results that can be read again. */
	public boolean canRefresh() {
		return hasResults;
	}

	public boolean isSingleField() {
		return fields == 1 && documents == 0;
	}

	public boolean isMultipleFields() {
		return fields > 0 && fields + documents > 1;
	}

	public boolean isSingleDocument() {
		return documents == 1 && fields == 0;
	}

	public boolean isMultipleDocuments() {
		return documents > 1 && fields == 0;
	}

	/** Exactly one document, or fields of one document only, are selected. */
	public boolean isSpecificDocument() {
		return owners == 1;
	}
}
