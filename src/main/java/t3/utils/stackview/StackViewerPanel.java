package t3.utils.stackview;

import java.util.Map;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

import t3.utils.layout.GridDataBuilder;

/**
 * The stacks of the program's threads as one tree: each path runs from a thread's first frame to
 * the frame it is running, and each frame counts the threads that pass through it. The program's
 * own frames are drawn in full colour, the libraries' frames pale. Refresh takes a new sample; a
 * click on a column's header sorts by it; the columns are fitted to the width or keep their own.
 */
public class StackViewerPanel {

	final Composite control;
	final Button fitColumnsButton;
	/** Whether the frame column takes the width the count column leaves. */
	boolean fitColumns = true;
	/** Set while the panel itself sets the column widths, so that they are not taken as the user's. */
	boolean adjustingColumns;

	private final TreeViewer viewer;
	/**
	 * Frame and count column widths by column index, the user's own while the columns aren't
	 * fitted.
	 */
	private final int[] columnWidths = { 600, 80 };

	/** Opens the panel in a window of its own over the shell. */
	public static void open(final Shell parent) {
		final Shell window = new Shell(parent, SWT.SHELL_TRIM);
		window.setText("Thread Stacks");
		window.setLayout(new FillLayout());
		// FillLayout makes the panel fill the window.
		new StackViewerPanel(window);
		window.setSize(800, 600);
		window.open();
	}

	public StackViewerPanel(final Composite parent) {
		control = new Composite(parent, SWT.NONE);
		control.setLayout(new GridLayout(2, false));
		final Button refresh = new Button(control, SWT.PUSH);
		refresh.setText("Refresh");
		refresh.addSelectionListener(new RefreshSelectionListener(this));
		fitColumnsButton = new Button(control, SWT.CHECK);
		fitColumnsButton.setText("Fit columns");
		fitColumnsButton.setSelection(fitColumns);
		fitColumnsButton.addListener(SWT.Selection, e -> {
			fitColumns = fitColumnsButton.getSelection();
			if (fitColumns) {
				// Fitting again, the saved widths stay untouched.
				fitColumnWidths();
			} else {
				// The widths the user last set by hand come back.
				restoreColumnWidths();
			}
		});
		viewer = new TreeViewer(control, SWT.BORDER | SWT.FULL_SELECTION);
		// Spans both grid columns, below the buttons.
		viewer.getTree().setLayoutData(GridDataBuilder.fill().span(2, 1).grab(true, true).build());
		viewer.getTree().setHeaderVisible(true);
		viewer.setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getElements(final Object input) {
				// The input is a one-element array holding the total node.
				return (Object[]) input;
			}

			@Override
			public Object[] getChildren(final Object node) {
				return ((StackTreeNode) node).getChildren().toArray();
			}

			@Override
			public Object getParent(final Object node) {
				return ((StackTreeNode) node).getParent();
			}

			@Override
			public boolean hasChildren(final Object node) {
				return !((StackTreeNode) node).getChildren().isEmpty();
			}
		});
		addColumn("Frame", 0).setLabelProvider(new DelegatingStyledCellLabelProvider(new FrameLabels()));
		addColumn("Count", 1).setLabelProvider(ColumnLabelProvider.createTextProvider(node -> String.valueOf(((StackTreeNode) node).getCount())));
		viewer.getTree().addControlListener(new ResizeListener(this));
		// The first sample is taken on opening.
		refresh();
	}

	private TreeViewerColumn addColumn(final String title, final int index) {
		final TreeViewerColumn column = new TreeViewerColumn(viewer, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(columnWidths[index]);
		column.getColumn().addSelectionListener(new ColumnSortListener(this, column));
		column.getColumn().addListener(SWT.Resize, e -> {
			// Only widths the user sets while the columns aren't fitted are kept; those the panel
			// sets itself are not.
			if (!adjustingColumns && !fitColumns) {
				columnWidths[index] = column.getColumn().getWidth();
			}
		});
		return column;
	}

	public Control getControl() {
		return control;
	}

	/** Takes a new sample of the threads' stacks and shows it. */
	public void refresh() {
		final StackCounter root = new StackCounter(0);
		// A snapshot of all live threads. Each array has the running frame at index 0.
		for (final StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			StackCounter counter = root;
			// Walked from the last element, so the path runs from the thread's first frame down.
			// Equal frames under the same parent share a counter, e.g. two threads in main → run
			// both count 2 at main.
			for (int i = stack.length - 1; i >= 0; i--) {
				counter = (StackCounter) counter.getChildren().computeIfAbsent(stack[i], frame -> new StackCounter((StackTraceElement) frame, 0));
				counter.increment();
			}
		}
		// One total node over all the threads' paths.
		final StackTreeNode total = new StackTreeNode();
		addChildren(total, root);
		viewer.setInput(new Object[] { total });
		// Shows the total and the threads' first frames.
		viewer.expandToLevel(2);
	}

	private static void addChildren(final StackTreeNode node, final StackCounter counter) {
		for (final Object child : ((Map) counter.getChildren()).values()) {
			final StackCounter childCounter = (StackCounter) child;
			final String className = childCounter.getFrame().getClassName();
			final StackTreeNode childNode = new StackTreeNode(node, childCounter.getFrame(), childCounter.getCount(),
					className.startsWith("t3.") || className.startsWith("app."));
			node.getChildren().add(childNode);
			addChildren(childNode, childCounter);
		}
	}

	/** Sorts the rows by the column, the other way round when it is sorted by it already. */
	void sortByColumn(final TreeColumn column) {
		final Tree tree = viewer.getTree();
		// A first click, or a click on another column, sorts DOWN; a click on the column already
		// sorted DOWN sorts UP.
		final int direction = tree.getSortColumn() == column && tree.getSortDirection() == SWT.DOWN ? SWT.UP : SWT.DOWN;
		tree.setSortColumn(column);
		tree.setSortDirection(direction);
		// Index 1 is the count column; any other column compares the frame labels.
		final boolean byCount = tree.indexOf(column) == 1;
		viewer.setComparator(new ViewerComparator() {
			@Override
			public int compare(final Viewer v, final Object a, final Object b) {
				final StackTreeNode first = (StackTreeNode) a;
				final StackTreeNode second = (StackTreeNode) b;
				final int order = byCount ? Integer.compare(first.getCount(), second.getCount())
						: first.getLabel().getString().compareTo(second.getLabel().getString());
				// UP is ascending and DOWN descending.
				return direction == SWT.UP ? order : -order;
			}
		});
	}

	/** Gives the frame column the width that the count column leaves. */
	void fitColumnWidths() {
		final Tree tree = viewer.getTree();
		// Set so that the Resize listener doesn't take these widths as the user's.
		adjustingColumns = true;
		tree.getColumn(1).setWidth(columnWidths[1]);
		// At least 100 pixels; e.g. a client width of 700 with a count column of 80 gives 620.
		tree.getColumn(0).setWidth(Math.max(100, tree.getClientArea().width - columnWidths[1]));
		adjustingColumns = false;
	}

	/** Gives the columns the widths they had before they were fitted. */
	void restoreColumnWidths() {
		// Set so that restoring doesn't write the widths back as new ones.
		adjustingColumns = true;
		for (int i = 0; i < columnWidths.length; i++) {
			viewer.getTree().getColumn(i).setWidth(columnWidths[i]);
		}
		adjustingColumns = false;
	}

	private static final class FrameLabels extends LabelProvider implements IStyledLabelProvider {
		@Override
		public StyledString getStyledText(final Object node) {
			// The node's styled label, which carries the full or pale colour.
			return ((StackTreeNode) node).getLabel();
		}
	}
}
