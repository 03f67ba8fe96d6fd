/*
 * Callers set flags as the selection changes, and each can* query reads them. Actions that write,
 * such as edit, insert, update, paste and remove, also require the view not to be read-only.
 */
package app.utils.docsview;

/**
 * Which document actions a view allows for its current selection. Actions that write are never
 * allowed while the view is read-only.
 */
class MenuState {

	/**
	 * The view is asked on every query, so a change to read-only takes effect without resetting
	 * any flag.
	 */
	private final ReadOnlyAware view;
	private boolean hasDocuments;
	private boolean insertEnabled;
	private boolean pasteEnabled;
	private boolean fieldEditEnabled;
	private boolean documentEditEnabled;
	private boolean fieldSelected;
	private boolean multipleRemoveEnabled;
	private boolean multipleSelected;
	private boolean viewEnabled;
	private boolean copyEnabled;
	private boolean removeEnabled;

	MenuState(ReadOnlyAware view) {
		this.view = view;
	}

	/**
	 * Checked by the write actions only; view, copy and follow-reference ignore read-only.
	 */
	private boolean writable() {
		return !view.isReadOnly();
	}

	void setHasDocuments(boolean hasDocuments) {
		this.hasDocuments = hasDocuments;
	}

	void setInsertEnabled(boolean insertEnabled) {
		this.insertEnabled = insertEnabled;
	}

	void setPasteEnabled(boolean pasteEnabled) {
		this.pasteEnabled = pasteEnabled;
	}

	void setFieldEditEnabled(boolean fieldEditEnabled) {
		this.fieldEditEnabled = fieldEditEnabled;
	}

	void setDocumentEditEnabled(boolean documentEditEnabled) {
		this.documentEditEnabled = documentEditEnabled;
	}

	/**
	 * A field (not a whole document) is selected; only then can a reference be followed.
	 */
	void setFieldSelected(boolean fieldSelected) {
		this.fieldSelected = fieldSelected;
	}

	void setMultipleRemoveEnabled(boolean multipleRemoveEnabled) {
		this.multipleRemoveEnabled = multipleRemoveEnabled;
	}

	void setMultipleSelected(boolean multipleSelected) {
		this.multipleSelected = multipleSelected;
	}

	void setViewEnabled(boolean viewEnabled) {
		this.viewEnabled = viewEnabled;
	}

	void setCopyEnabled(boolean copyEnabled) {
		this.copyEnabled = copyEnabled;
	}

	void setRemoveEnabled(boolean removeEnabled) {
		this.removeEnabled = removeEnabled;
	}

	boolean canEditDocument() {
		return documentEditEnabled && writable();
	}

	boolean canViewDocument() {
		return viewEnabled;
	}

	boolean canInsertDocument() {
		return insertEnabled && writable();
	}

	boolean canCopyDocument() {
		return copyEnabled;
	}

	/**
	 * Copying several documents depends only on whether more than one item is selected.
	 */
	boolean canCopyDocuments() {
		return multipleSelected;
	}

	/**
	 * Updating needs documents to be shown at all, not a particular selection.
	 */
	boolean canUpdate() {
		return hasDocuments && writable();
	}

	boolean canPasteDocuments() {
		return pasteEnabled && writable();
	}

	/**
	 * Following a reference depends only on a field being selected, whatever the read-only state.
	 */
	boolean canFollowReference() {
		return fieldSelected;
	}

	boolean canRemoveDocument() {
		return removeEnabled && writable();
	}

	/**
	 * Kept separate from removing one document, so the selection can allow one without the other.
	 */
	boolean canRemoveDocuments() {
		return multipleRemoveEnabled && writable();
	}
}
