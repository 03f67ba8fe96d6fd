/*
 * Runs a tour of the collection tab in a small tool window with Next and Close buttons. init
 * replaces the single instance and disposes the previous tour's window. Steps are registered by
 * index, each with a Runnable and an optional control it points at. Next runs the step with the
 * next higher index, and Close or running past the last step calls finish. show creates the window
 * once and reuses it for every message, placing it beside the target control or centred on the
 * owner.
 */
package t3.eldanex.gui.tour;

import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The feature tour of the collection tab: a small window that shows one step after the other,
 * each pointing at a part of the tab, with Next and Close buttons.
 */
public final class QueryListener {

	/**
	 * Null until init is first called.
	 */
	private static QueryListener instance;

	private final Shell owner;
	/**
	 * Sorted by index, so next can find the following step with higherKey; the indices need not be
	 * consecutive.
	 */
	private final TreeMap<Integer, Runnable> steps = new TreeMap<>();
	/**
	 * Holds only the steps given a control; for any other step update looks up null and centres
	 * the window.
	 */
	private final TreeMap<Integer, Control> targets = new TreeMap<>();
	private Shell popup;
	private Label text;
	/**
	 * The index of the step on display; the intro counts as 0.
	 */
	private int current = 0;

	private QueryListener(Shell owner) {
		this.owner = owner;
	}

	public static void init(Shell owner) {
		if (instance != null) {
			// Disposes the window of the earlier tour so it does not stay open.
			instance.finish();
		}
		instance = new QueryListener(owner);
	}

	public static QueryListener getInstance() {
		return instance;
	}

	/** Adds the step shown at the given position; target is the control it points at, if any. */
	public void addStep(int index, Runnable show, Control target) {
		steps.put(index, show);
		if (target != null) {
			targets.put(index, target);
		}
	}

	public void showIntro() {
		// Resets the position, so the first Next runs the lowest step above 0; with steps 1, 2 and
		// 5 it goes 1, 2, 5 and then finishes.
		current = 0;
		show("Welcome to the collection tab. This short tour shows where to write a query, run it and read its results.", null);
	}

	public void pointAtToolbar(Control toolbar) {
		show("Run the query, view a document, save the query or explain it from this toolbar.", toolbar);
	}

	public void pointAtQueryBuilder(Control panel) {
		show("Write the query here: a filter, a projection, a sort, and how many documents to skip and to show.", panel);
	}

	public void pointAtResults(Control panel) {
		show("The documents found are shown here, a page at a time, as a tree, a table or JSON.", panel);
	}

	public void pointAtAiHelper(Control panel) {
		show("The AI helper panel sits here.", panel);
	}

	public void finish() {
		if (popup != null && !popup.isDisposed()) {
			popup.dispose();
		}
		popup = null;
		// Clearing the steps means a Next pressed afterwards finds none and just finishes again.
		steps.clear();
		targets.clear();
	}

	/** Places the window of the step on display again, e.g. after the main window moved. */
	public void update() {
		if (popup != null && !popup.isDisposed()) {
			place(targets.get(current));
		}
	}

	private void next() {
		Integer index = steps.higherKey(current);
		// No step after the current one, so the tour ends.
		if (index == null) {
			finish();
			return;
		}
		current = index;
		steps.get(index).run();
	}

	private void show(String message, Control target) {
		// Nothing is shown once the main window is gone.
		if (owner.isDisposed()) {
			return;
		}
		// The window is built once and kept; finish disposes it, and the next show builds it
		// again.
		if (popup == null || popup.isDisposed()) {
			popup = new Shell(owner, SWT.TOOL | SWT.ON_TOP);
			popup.setLayout(new GridLayout(2, false));
			text = new Label(popup, SWT.WRAP);
			GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
			data.widthHint = 320;
			text.setLayoutData(data);
			Button nextButton = new Button(popup, SWT.PUSH);
			nextButton.setText("Next");
			nextButton.addListener(SWT.Selection, e -> next());
			Button close = new Button(popup, SWT.PUSH);
			close.setText("Close");
			close.addListener(SWT.Selection, e -> finish());
		}
		text.setText(message);
		// Packed to the new text before placing, since place uses the window's size.
		popup.pack();
		place(target);
		popup.setVisible(true);
	}

	private void place(Control target) {
		Point size = popup.getSize();
		if (target == null || target.isDisposed() || !target.isVisible()) {
			Rectangle area = owner.getBounds();
			// Centres on the owner: an owner at x 100 and 800 wide with a window 360 wide gives x
			// 100 + (800 - 360) / 2 = 320.
			popup.setLocation(area.x + (area.width - size.x) / 2, area.y + (area.height - size.y) / 2);
		} else {
			Rectangle bounds = target.getBounds();
			// Places the window 20 pixels to the right of the target and down by its height, at
			// most 40 pixels, converting from the parent's coordinates to the display's; a target
			// 25 high gives y + 25, one 300 high gives y + 40.
			popup.setLocation(target.getParent().toDisplay(bounds.x + 20, bounds.y + Math.min(bounds.height, 40)));
		}
	}
}
