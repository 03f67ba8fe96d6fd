package t3.utils;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;

/**
 * Makes a control a drop target for files and for items dragged from a viewer (e.g. the connection
 * tree); a drop hands the dropped items as a list to the callback: file paths, or the dragged
 * viewer elements.
 */
public class DropHandler extends DropTargetAdapter {

	private final Consumer<List<?>> callback;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public DropHandler(final Control control, final Consumer callback) {
		this.callback = callback;
		// Accepts every drop operation, so no drop is refused for its kind.
		final DropTarget target = new DropTarget(control, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK | DND.DROP_DEFAULT);
		// LocalSelectionTransfer carries drags from viewers in this program; FileTransfer carries
		// paths from the file manager.
		target.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer(), FileTransfer.getInstance() });
		target.addDropListener(this);
	}

	@Override
	public void drop(final DropTargetEvent event) {
		// Checked first: a file drop fills event.data with a path array, and checking the type
		// keeps other data out.
		if (FileTransfer.getInstance().isSupportedType(event.currentDataType) && event.data instanceof String[]) {
			callback.accept(Arrays.asList((String[]) event.data));
		} else if (LocalSelectionTransfer.getTransfer().getSelection() instanceof IStructuredSelection) {
			callback.accept(((IStructuredSelection) LocalSelectionTransfer.getTransfer().getSelection()).toList());
		}
	}
}
