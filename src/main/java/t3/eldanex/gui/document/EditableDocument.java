package t3.eldanex.gui.document;

import java.time.Instant;
import java.util.UUID;

import t3.eldanex.gui.snapshot.DocumentSnapshot;

/**
 * A document of an editor, such as a script: its text at a time, with the ids of the document and
 * of what it belongs to.
 */
public class EditableDocument implements DocumentSnapshot {

	private String text;
	private final Instant time;
	/**
	 * Both ids stay null until set.
	 */
	private UUID documentId;
	private UUID collectionId;

	public EditableDocument(final String text, final Instant time) {
		this.text = text;
		this.time = time;
	}

	/** Makes the snapshot ready to be kept: its text without trailing white space. */
	public void prepare() {
		// Only trailing white space is removed; leading white space stays.
		text = text.stripTrailing();
	}

	@Override
	public String getText() {
		return text;
	}

	public Instant getTime() {
		return time;
	}

	public UUID getDocumentId() {
		return documentId;
	}

	public void setDocumentId(final UUID documentId) {
		this.documentId = documentId;
	}

	public UUID getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(final UUID collectionId) {
		this.collectionId = collectionId;
	}

	@Override
	public String toString() {
		// Gives the text itself, so the text is what appears wherever the document is shown as a
		// string.
		return text;
	}
}
