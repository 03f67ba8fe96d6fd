package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import t3.utils.sqlexport.model.ParseFrame;

/**
 * A field of a masking unit's field tree: the field of the documents (its frame), the masking
 * operations chosen for it and the fields inside it. A field removed from its parent keeps the
 * parent and its index, so that it can be put back.
 */
public class MaskingField {

	private final List<MaskingField> children = new ArrayList<>();
	private MaskingField parent;
	private ParseFrame frame;
	/**
	 * An empty immutable set, so a new field has no operations and no masking.
	 */
	private Set<?> operations = Set.of();
	private FieldMasking masking;
	/**
	 * Matches the list position only while the field is among its parent's children. After
	 * removeChild it keeps its last value.
	 */
	private int index;

	/** A field of the parent that is not yet among its children. */
	public MaskingField(MaskingField parent, ParseFrame frame) {
		this.parent = parent;
		this.frame = frame;
	}

	public MaskingField getParent() {
		return parent;
	}

	public List<MaskingField> getChildren() {
		return Collections.unmodifiableList(children);
	}

	/** The place of the field among its parent's children. */
	public int getIndex() {
		return index;
	}

	/** Adds the child as the last (or, when last is false, the first) of the children. */
	public void addChild(MaskingField child, boolean last) {
		// First means index 0.
		insertChild(child, last ? children.size() : 0);
	}

	public void insertChild(MaskingField child, int index) {
		// Sets the parent but does not take the child out of a former parent's list. Callers
		// remove it first, as FieldMover does.
		child.parent = this;
		// An index past the end is clamped, so the child is appended. A negative index throws
		// IndexOutOfBoundsException.
		children.add(Math.min(index, children.size()), child);
		renumber();
	}

	public void removeChild(MaskingField child) {
		// The child's parent and index are left as they were, so it can be put back.
		children.remove(child);
		renumber();
	}

	/**
	 * Every insert or remove renumbers all children, which keeps getIndex equal to the list
	 * position.
	 */
	private void renumber() {
		for (int i = 0; i < children.size(); i++) {
			children.get(i).index = i;
		}
	}

	public ParseFrame getFrame() {
		return frame;
	}

	/** The same as {@link #getFrame()}. */
	public ParseFrame getDescriptor() {
		return frame;
	}

	public MaskingField setFrame(ParseFrame frame) {
		this.frame = frame;
		return this;
	}

	/** The same as {@link #setFrame(ParseFrame)}. */
	public MaskingField withDescriptor(ParseFrame frame) {
		return setFrame(frame);
	}

	/**
	 * Chooses the masking operations of the field and, with toChildren, of the fields inside it;
	 * {@link #update()} applies them.
	 */
	public MaskingField setOperations(Set<?> operations, boolean toChildren) {
		// Copied so the caller's set is not kept. The children each copy the original set too.
		this.operations = new LinkedHashSet<>(operations);
		if (toChildren) {
			children.forEach(child -> child.setOperations(operations, true));
		}
		return this;
	}

	/** The same as {@link #setOperations(Set, boolean)}. */
	public MaskingField withRules(Set<?> rules, boolean toChildren) {
		return setOperations(rules, toChildren);
	}

	/** Applies the chosen operations as the masking of the field and of the fields inside it. */
	public MaskingField update() {
		// An empty set gives a null masking, which means the values are kept. Chosen operations
		// have no effect until this runs.
		masking = operations.isEmpty() ? null : new FieldMasking(operations);
		children.forEach(MaskingField::update);
		return this;
	}

	/** The same as {@link #update()}. */
	public MaskingField build() {
		return update();
	}

	/** The masking applied to the field; null when its values are kept as they are. */
	public FieldMasking getMasking() {
		return masking;
	}

	public void setMasking(FieldMasking masking) {
		this.masking = masking;
	}

	/** Takes the masking off the field and the fields inside it. */
	public void reset() {
		// Clears both the chosen operations and the applied masking, for the whole subtree at
		// once.
		operations = Set.of();
		masking = null;
		children.forEach(MaskingField::reset);
	}

	/** Copies the fields inside this one, with their masking, into the other field. */
	protected void copyChildrenTo(MaskingField copy) {
		for (MaskingField child : children) {
			// Frames, operation sets and FieldMasking objects are shared with the original, not
			// copied.
			MaskingField field = new MaskingField(copy, child.frame);
			field.operations = child.operations;
			field.masking = child.masking;
			copy.addChild(field, true);
			child.copyChildrenTo(field);
		}
	}

	/** The dotted paths of the masked fields inside this one, which has the given path. */
	protected void collectMasked(String path, List<String> paths) {
		for (MaskingField child : children) {
			// Top-level fields get their bare name and deeper ones are joined with dots: address
			// then city gives "address.city". A parent's path comes before its children's.
			String childPath = path.isEmpty() ? child.frame.getName() : path + "." + child.frame.getName();
			if (child.masking != null) {
				paths.add(childPath);
			}
			child.collectMasked(childPath, paths);
		}
	}

	@Override
	public String toString() {
		// The masking prints as its operation set, e.g. "city  [Mask]".
		return frame.getName() + (masking == null ? "" : "  " + masking);
	}
}
