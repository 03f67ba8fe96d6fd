package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.List;

import t3.utils.sqlexport.model.FrameType;
import t3.utils.sqlexport.model.ParseFrame;

/**
 * The masking of a collection: the root field of its field tree, named after the collection,
 * with the fields found in its documents inside it. It writes to the unit's target collection
 * unless the unit has none ({@link #clearTarget()}).
 */
public class JsonField extends MaskingField {

	private boolean targeted = true;

	/** The masking of the frame's fields, none of them masked yet. */
	public JsonField(ParseFrame frame) {
		// The root has no parent, and its frame names the collection.
		super(null, frame);
		addFields(this, frame);
	}

	/**
	 * Mirrors the frame tree depth first, appending each child last, so fields keep the order of
	 * the frame's children.
	 */
	private static void addFields(MaskingField field, ParseFrame frame) {
		for (ParseFrame childFrame : frame.getChildren()) {
			MaskingField child = new MaskingField(field, childFrame);
			field.addChild(child, true);
			addFields(child, childFrame);
		}
	}

	/** A copy of the masking for the collection of the given name. */
	public static JsonField forCollection(JsonField masking, String collectionName) {
		JsonField copy = masking.copy();
		// Only the root's frame is replaced. The fields inside keep the same frame objects as the
		// original.
		copy.setFrame(new ParseFrame(null, collectionName, FrameType.DEFAULT));
		return copy;
	}

	public JsonField copy() {
		// copyChildrenTo then adds the original's fields, with their operations and masking.
		JsonField copy = new JsonField(new ParseFrame(null, getFrame().getName(), FrameType.DEFAULT));
		copyChildrenTo(copy);
		copy.targeted = targeted;
		return copy;
	}

	/** The masking writes to the unit's target collection. */
	public void applyTarget() {
		targeted = true;
	}

	/** The unit has no target collection to write to. */
	public void clearTarget() {
		targeted = false;
	}

	/** The dotted paths of the masked fields. */
	public List<String> getFields() {
		List<String> paths = new ArrayList<>();
		// Starting from "" leaves the root's own name out of the paths: "address.city", not
		// "orders.address.city".
		collectMasked("", paths);
		return paths;
	}

	public int getFieldCount() {
		// Builds the whole path list again on each call.
		return getFields().size();
	}

	@Override
	public String toString() {
		return super.toString() + (targeted ? "" : "  (no target)");
	}
}
