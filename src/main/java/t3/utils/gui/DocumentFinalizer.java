/*
 * Feeds a tree viewer from UuidByteOrder rows, wrapping each child in a new UuidHexCodec that
 * records its parent wrapper. The input wrapper itself is not shown, only its children. Wrappers
 * are equal when they wrap the same row, so wrappers made by a later call still match earlier
 * ones.
 */
package t3.utils.gui;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Content of a TreeComposite: the input is the root row's element, the tree shows its children.
 */
class DocumentFinalizer implements ITreeContentProvider {
    final TreeComposite owner;

    DocumentFinalizer(final TreeComposite owner) {
        this.owner = owner;
    }

    @Override
    public Object[] getElements(final Object input) {
        return getChildren(input);
    }

    @Override
    public Object[] getChildren(final Object element) {
        final UuidHexCodec parent = (UuidHexCodec) element;
        return parent.value.getChildren().stream().map(row -> new UuidHexCodec(row, parent)).toArray();
    }

    @Override
    public Object getParent(final Object element) {
        return ((UuidHexCodec) element).parent;
    }

    @Override
    public boolean hasChildren(final Object element) {
        return !((UuidHexCodec) element).value.getChildren().isEmpty();
    }
}
