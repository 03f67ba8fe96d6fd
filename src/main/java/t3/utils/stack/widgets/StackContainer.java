package t3.utils.stack.widgets;

import org.eclipse.swt.widgets.Composite;

/**
 * Where the panel of one page of a {@link StackSash} is made: the panel is a child of the sash and
 * becomes the page's control.
 */
public class StackContainer {

	private final StackSash sash;

	StackContainer(StackSash sash) {
		this.sash = sash;
	}

	/** The parent of the page's panel. */
	public Composite getParent() {
		// The sash itself, so panels made here are children of the tab folder.
		return sash;
	}
}
