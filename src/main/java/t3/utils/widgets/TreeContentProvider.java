package t3.utils.widgets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * A flat tree: its input is a list of rows, none of which has children. It holds its rows
 * (items), which a {@link TreeEditorBase} shows.
 */
public abstract class TreeContentProvider implements ITreeContentProvider {

	/**
	 * TreeEditorBase passes this list itself as the input, so changes to it show after a refresh.
	 */
	protected final List<Object> items = new ArrayList<>();

	public List<Object> getItems() {
		return items;
	}

	@Override
	public Object[] getElements(final Object input) {
		// The input must be a List; anything else fails the cast.
		return ((List<?>) input).toArray();
	}

	@Override
	public Object[] getChildren(final Object parent) {
		return new Object[0];
	}

	@Override
	public Object getParent(final Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(final Object element) {
		return false;
	}
}
