package t3.a;

import app.capture.ActionType;
import app.capture.NanoTicket;
import app.comparison.ComparisonConfigData;
import app.comparison.FieldList;

/**
 * One recorded action of the Collection History: what it was, when, and how many documents it
 * touched; the conflicts panel matches its documents by the key fields.
 */
public interface ActionDetail {

	/**
	 * This may be 0 while the count is not yet known, as in ConflictRequest before its scan.
	 */
	long getCount();

	/**
	 * Restore scans are cached by this ticket.
	 */
	NanoTicket getTicket();

	ActionType getType();

	/**
	 * Called before the key and hidden fields are read; the recorded actions have nothing to load.
	 */
	default void prepare() {
	}

	/** The documents of an action are matched by _id. */
	default FieldList getKeyFields() {
		return new FieldList(ComparisonConfigData.ju);
	}

	/** Fields the conflicts panel leaves out: none. */
	default FieldList getHiddenFields() {
		return new FieldList();
	}
}
