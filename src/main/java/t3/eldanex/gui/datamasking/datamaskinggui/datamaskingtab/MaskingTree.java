package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The field tree of a masking unit: the masking's root field (the collection) with the fields
 * inside it, each with its masking.
 */
public class MaskingTree {

	private final TreeViewer viewer;

	public MaskingTree(Composite parent) {
		// SINGLE allows at most one selected field, which getSelectedField relies on.
		viewer = new TreeViewer(parent, SWT.BORDER | SWT.SINGLE);
		viewer.setLabelProvider(new LabelProvider());
		viewer.setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getElements(Object input) {
				// The input must be an Object[]; any other input throws ClassCastException.
				// showMasking passes a one-element array.
				return (Object[]) input;
			}

			@Override
			public Object[] getChildren(Object field) {
				return ((MaskingField) field).getChildren().toArray();
			}

			@Override
			public Object getParent(Object field) {
				return ((MaskingField) field).getParent();
			}

			@Override
			public boolean hasChildren(Object field) {
				return !((MaskingField) field).getChildren().isEmpty();
			}
		});
	}

	/** Its input is the array of the masking's root field. */
	public TreeViewer getViewer() {
		return viewer;
	}

	/** The selected field, or null. */
	public MaskingField getSelectedField() {
		// Null when nothing is selected.
		return (MaskingField) viewer.getStructuredSelection().getFirstElement();
	}

	/** The root field shown, or null. */
	public MaskingField getRootField() {
		return viewer.getInput() instanceof Object[] roots && roots.length > 0 ? (MaskingField) roots[0] : null;
	}

	/** Shows the field (after a change of the tree) and selects it. */
	public void reveal(MaskingField field) {
		// Refreshed first, so the viewer knows the field's new place before selecting it. The true
		// argument scrolls it into view.
		viewer.refresh();
		viewer.setSelection(new StructuredSelection(field), true);
	}

	public void showMasking(JsonField masking) {
		viewer.setInput(new JsonField[] { masking });
		// Level 2 shows the root and the fields directly inside it.
		viewer.expandToLevel(2);
	}
}
