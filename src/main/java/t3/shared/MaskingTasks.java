package t3.shared;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import t3.utils.connman.Connection2;
import t3.utils.document.ArrayNode;
import t3.utils.document.ColumnId;
import t3.utils.document.DocumentNode;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.retrieval.schemascan.SchemaScanner;
import t3.utils.sqlexport.model.FrameType;
import t3.utils.sqlexport.model.ParseFrame;

/**
 * The data masking steps that ask the user or read the server.
 */
public final class MaskingTasks {

	/** How many of the newest documents a scan reads. */
	private static final int SCAN_SIZE = 1000;

	private MaskingTasks() {
	}

	public static boolean confirmMaskInPlace(Shell shell) {
		return MessageDialogs.confirm(shell, "Data Masking",
				"Masking in place writes the masked values over the documents of the source collection; their original values are lost. "
						+ "The data masking configuration is reset. Mask the collection in place?");
	}

	/**
	 * Scans the fields of the collection's newest documents (arrays' elements merged) and hands them
	 * on, from the scan's thread, as the frame of the collection, with the scan's errors. The host
	 * shows the busy cursor and handles its events until the scan has ended.
	 */
	public static void scanCollection(Composite host, Connection2 connection, String database, String collection,
			BiConsumer<ParseFrame, List> onScanned) {
		// Set by the scan's callback and polled by the loop below on the display thread.
		AtomicBoolean done = new AtomicBoolean();
		Display display = host.getDisplay();
		new SchemaScanner().scanSchema(connection, database, collection, SCAN_SIZE, true, (schema, failed) -> {
			try {
				ParseFrame frame = new ParseFrame(null, collection, FrameType.DEFAULT);
				addFrames(frame, schema);
				onScanned.accept(frame, failed ? List.of("The scan of " + database + "." + collection + " failed.") : List.of());
			} finally {
				// In finally, so the loop below ends even when building the frame or the callback
				// throws.
				done.set(true);
				if (!display.isDisposed()) {
					// wake() lets a sleeping display thread recheck done; a disposed display would
					// throw, so it is skipped then.
					display.wake();
				}
			}
		}, 0);
		// Blocks this caller until the scan ends but keeps the UI responsive by dispatching its
		// events.
		BusyIndicator.showWhile(display, () -> {
			// Also stops once the host is disposed, so closing the window does not wait for the
			// scan.
			while (!done.get() && !host.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
			// what the scan handed to the display thread, e.g. the new field tree
			while (!host.isDisposed() && display.readAndDispatch()) {
			}
		});
	}

	private static void addFrames(ParseFrame frame, ColumnId document) {
		for (DocumentNode field : document.getFields()) {
			ParseFrame child = new ParseFrame(frame, field.getName(), FrameType.DEFAULT);
			// A nested document adds a child frame; every document element of an array adds into
			// the same child frame, so their fields merge.
			if (field instanceof ColumnId fields) {
				addFrames(child, fields);
			} else if (field instanceof ArrayNode array) {
				array.getElements().stream().filter(ColumnId.class::isInstance).forEach(element -> addFrames(child, (ColumnId) element));
			}
		}
	}
}
