package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The masking applied to a field: the masking operations on its values.
 */
public class FieldMasking {

	private final Set<?> operations;

	public FieldMasking(Set<?> operations) {
		// Copied, so later changes to the caller's set do not show here. The order given is kept
		// for toString.
		this.operations = new LinkedHashSet<>(operations);
	}

	@Override
	public String toString() {
		return operations.toString();
	}
}
