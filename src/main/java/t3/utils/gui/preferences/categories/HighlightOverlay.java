/*
 * Draws an outline around a control to mark it. The constructor registers a HighlightPainter on
 * the control's parent, and that painter reads this object's highlighted flag on every parent
 * paint.
 */
package t3.utils.gui.preferences.categories;

import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class HighlightOverlay{

	final Control control;

	private final Composite host;

	boolean highlighted = false;

	private PaintListener paintListener = new HighlightPainter(this);

	private Rectangle computeScreenBounds(){
		final Rectangle searchResultBounds = control.getBounds();
		final int hx = searchResultBounds.x;
		final int hy = searchResultBounds.y;
		final int hw = searchResultBounds.width;
		final int hh = searchResultBounds.height;
		final Rectangle listPanelBounds = control.getParent().getBounds();
		return new Rectangle(hx + listPanelBounds.x, hy + listPanelBounds.y, hw, hh);
	}

	public HighlightOverlay(Control control, Composite host){
		this.control = control;
		this.host = host;
		control.getParent().addPaintListener(paintListener);
	}

	/**
	 * This only flips the flag: the outline appears or disappears at the parent's next paint, so a
	 * caller that needs an immediate change must trigger a redraw.
	 */
	public void setHighlighted(boolean highlighted){
		this.highlighted = highlighted;
	}

	public boolean isHighlighted(){
		return highlighted;
	}

	public Control getControl(){
		return control;
	}

}
