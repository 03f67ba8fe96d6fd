/*
 * Draws a 270-degree arc while running. start chains turn on a display timer that moves the arc 30
 * degrees every 100 ms, a full turn in 1.2 s. stop ends the chain at its next tick.
 */
package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A busy spinner: an arc that turns while a query or scan runs.
 */
public class QueryListener extends Canvas {

	private final int size;
	private int angle;
	private boolean running;

	QueryListener(Composite parent, int style, int size) {
		super(parent, SWT.DOUBLE_BUFFERED);
		this.size = size;
		addPaintListener(e -> {
			if (running) {
				e.gc.setLineWidth(2);
				// Inset by 1 pixel so the 2-pixel line stays inside the square canvas of the given
				// size.
				e.gc.drawArc(1, 1, size - 2, size - 2, angle, 270);
			}
		});
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		return new Point(size, size);
	}

	public void start() {
		if (!running) {
			running = true;
			turn();
		}
	}

	public void stop() {
		running = false;
		if (!isDisposed()) {
			redraw();
		}
	}

	private void turn() {
		if (running && !isDisposed()) {
			angle = (angle + 30) % 360;
			redraw();
			getDisplay().timerExec(100, this::turn);
		}
	}
}
