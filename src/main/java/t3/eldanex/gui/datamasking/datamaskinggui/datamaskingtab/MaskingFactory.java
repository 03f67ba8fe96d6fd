package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.List;

import t3.utils.transfer.documents.target.DocumentTarget;

/**
 * Builds the masking session that writes masked documents into a target.
 */
public class MaskingFactory {

	private final DocumentTarget target;
	private final List<String> fields;

	private MaskingFactory(DocumentTarget target, List<String> fields) {
		this.target = target;
		this.fields = fields;
	}

	/** The rules are not used yet: every masked field is masked the same way. */
	public static MaskingFactory create(DocumentTarget target, List<String> fields, Object rules) {
		return new MaskingFactory(target, fields);
	}

	/**
	 * Returns the factory itself, so getBuilder().build() and build() do the same.
	 */
	public MaskingFactory getBuilder() {
		return this;
	}

	public MaskingSession build() {
		// Each build gives a new session over the same target, with the field list as passed
		// (shared, not copied).
		return new MaskingSession(target, fields);
	}
}
