/*
 * Wraps a TreeViewer in a grid-filling composite, using a checkable or plain tree chosen at
 * construction, JsonDocument as the label provider and DocumentFinalizer, given this composite, as
 * the content provider. The listener methods and getSelectedItems turn viewer selections into
 * lists of UuidByteOrder by unwrapping UuidHexCodec elements. A CompletableFuture is replaced with
 * a new one whenever the root input changes.
 */
package t3.utils.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.layout.WidgetFactory;

public class TreeComposite extends Composite {
    private final TreeViewer viewer;
    /**
     * This is a raw CompletableFuture. setRootInput swaps in a new instance, so a caller that got
     * the earlier one from getFuture still holds the old object.
     */
    CompletableFuture future;

    public TreeComposite(final Composite parent, final int style, final boolean isChecked) {
        super(parent, style);
        this.future = new CompletableFuture();
        this.setLayout(LayoutBuilder.createGrid().build());
        final Tree tree = (Tree) (isChecked ? WidgetFactory.TREE_CHECKABLE.create(this) : WidgetFactory.TREE_PLAIN.create(this));
        tree.setLinesVisible(false);
        this.viewer = new TreeViewer(tree);
        // With hash lookup on, the viewer finds items by the elements' equals and hashCode.
        this.viewer.setUseHashlookup(true);
        this.viewer.setLabelProvider(new JsonDocument());
        this.viewer.setContentProvider(new DocumentFinalizer(this));
        this.viewer.getTree().setLayoutData(GridDataBuilder.create().grab(true, true).build());
    }

    public void addSelectionChangedListener(final Consumer<List<UuidByteOrder>> listener) {
        this.viewer.addSelectionChangedListener(event -> listener.accept(this.toItemList(event.getStructuredSelection())));
    }

    public void addDoubleClickListener(final Consumer<List<UuidByteOrder>> listener) {
        this.viewer.addDoubleClickListener(event -> listener.accept(this.toItemList((IStructuredSelection) event.getSelection())));
    }

    public List<UuidByteOrder> getSelectedItems() {
        return this.toItemList(this.viewer.getStructuredSelection());
    }

    /**
     * Keeps only UuidHexCodec elements, in selection order, and returns their values. An empty
     * selection, or one with no such elements, gives an empty list.
     */
    private List<UuidByteOrder> toItemList(final IStructuredSelection selection) {
        final List<UuidByteOrder> items = new ArrayList<UuidByteOrder>();
        for (final Object o : selection.toList()) {
            if (o instanceof UuidHexCodec) {
                items.add(((UuidHexCodec) o).value);
            }
        }
        return items;
    }

    public void toggleExpanded(final UuidByteOrder row) {
        // A new wrapper with a null second argument is built for the lookup. It finds the tree
        // item only if UuidHexCodec equality matches the element already shown. An expanded row is
        // collapsed; otherwise it opens one level.
        final UuidHexCodec link = new UuidHexCodec(row, null);
        if (this.viewer.getExpandedState(link)) {
            this.viewer.collapseToLevel(link, -1);
        } else {
            this.viewer.expandToLevel(link, 1);
        }
    }

    public void setRootInput(final UuidByteOrder root) {
        this.viewer.setInput(new UuidHexCodec(root, null));
        this.future = new CompletableFuture();
    }

    public TreeViewer getViewer() {
        return this.viewer;
    }

    public CompletableFuture getFuture() {
        return this.future;
    }
}
