/*
 * Builds an existing resource and two incoming resources of the same name, then opens the conflict
 * dialog for both pairs. A timer picks the overwrite choice inside the dialog and confirms it. The
 * test then checks the two results: the first copy is remapped onto the existing resource's UUID,
 * and the second is saved as a copy with a numbered name.
 */
package app.sharing.conflicts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import t3.sharing.ResourceMetadata;
import t3.sharing.conflicts.nodes.ConflictFolder;
import t3.sharing.conflicts.nodes.ConflictResource;

/** Overwriting merges the first copy into the existing resource and saves a later one as a copy under a unique name. */
class ConflictResolveDialogTest {

	@Test
	void overwriteMergesTheFirstCopyAndSavesTheNextAsAUniqueCopy() {
		final Display display = Display.getDefault();
		// The dialog's parent shell; the timer finds the dialog's shell by this parent.
		final Shell shell = new Shell(display);
		try {
			final ConflictFolder target = new ConflictFolder("shared");
			final ConflictResource existing = resource("orders", target);
			// Both incoming copies carry the same name as the existing one and have no folder, so
			// each pair conflicts.
			final ConflictResource first = resource("orders", null);
			final ConflictResource second = resource("orders", null);
			final ConflictResolveDialog dialog = new ConflictResolveDialog(shell, new ArrayList<>(),
					List.of(new Pair<>(existing, first), new Pair<>(existing, second)));
			// open blocks in the dialog's event loop, so the choices are made from a timer that
			// fires while the dialog is showing.
			display.timerExec(300, () -> {
				for (final Shell open : display.getShells()) {
					if (open.getParent() == shell) {
						// The keep option is cleared first, then overwrite is set and OK is
						// pressed. This mirrors a user switching the choice before confirming.
						press(open, "Keep all existing resources", false);
						press(open, "Overwrite all resources and combine all folders", true);
						press(open, "OK", true);
					}
				}
			});
			// open returns 0 after OK was pressed.
			assertEquals(0, dialog.open());
			assertEquals(Map.of(first.getUuid(), existing.getUuid()), dialog.getFolderRemaps());
			// The first copy already took over the name, so the second one gets the first free
			// numbered name, "orders (2)".
			assertEquals(Map.of(UUID.fromString(second.getUuid()), "orders (2)"), dialog.getSavedCopies());
		} finally {
			display.dispose();
		}
	}

	private static ConflictResource resource(final String name, final ConflictFolder folder) {
		final SyncResource resource = new SyncResource();
		resource.setName(name);
		// Every resource gets a fresh random UUID in its metadata, so the remap and copy maps can
		// tell the three apart.
		resource.setMetadata(ResourceMetadata.fromJsonString("{\"uuid\":\"" + UUID.randomUUID() + "\",\"connectionKey\":\"local\"}"));
		return resource.toConflictResource(folder);
	}

	/**
	 * Walks the widget tree depth first and handles every button with the given text. setSelection
	 * on its own fires no event in SWT, so a Selection event is sent so the dialog's listeners
	 * react.
	 */
	private static void press(final Composite parent, final String text, final boolean selected) {
		for (final Control child : parent.getChildren()) {
			if (child instanceof Button b && text.equals(b.getText())) {
				b.setSelection(selected);
				b.notifyListeners(SWT.Selection, new Event());
			} else if (child instanceof Composite c) {
				press(c, text, selected);
			}
		}
	}
}
