/*
 * Mouse listener that runs the supplied Runnable synchronously on every mouse-down, whichever
 * button was pressed, since the event is not inspected.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class RunnableMouseDownListener extends MouseAdapter {

	final DropPanel parent;
	final Runnable operation;

	RunnableMouseDownListener(DropPanel parent, Runnable operation) {
		super();
		this.parent = parent;
		this.operation = operation;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		operation.run();
	}
}
