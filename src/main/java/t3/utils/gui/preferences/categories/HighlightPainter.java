/*
 * Paint listener that draws a rounded outline around its owner's control for as long as the owner
 * is highlighted.
 */
package t3.utils.gui.preferences.categories;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

import t3.utils.layout.LayoutUtils;
import t3.utils.gui.ColorFactory;
import t3.utils.gui.theming.Theme;

class HighlightPainter implements PaintListener{
	final HighlightOverlay owner;
	HighlightPainter (HighlightOverlay owner){
		this.owner = owner;
	}
	@Override
	public void paintControl(PaintEvent e){
		if(owner.highlighted){
			// The bounds are relative to the parent, which is the surface being painted, so they
			// need no translation.
			Rectangle r = owner.control.getBounds();
			e.gc.setAntialias(SWT.ON);
			e.gc.setLineStyle(SWT.LINE_SOLID);
			e.gc.setLineWidth(2);
			e.gc.setForeground(Theme.getColorWithFallback("search-highlight-border", ColorFactory.fromRgb(0xE5, 0xCF, 0x81)));
			// The outline grows by 2 scaled units on each side: at scale 1, a control at (10,20)
			// sized 100x30 gets a frame at (8,18) sized 104x34, with corner arcs of 10.
			int width = r.width+LayoutUtils.scaleX(4);
			int height = r.height+LayoutUtils.scaleY(4);
			e.gc.drawRoundRectangle(r.x - LayoutUtils.scaleX(2), r.y - LayoutUtils.scaleY(2),width, height, LayoutUtils.scaleX(10), LayoutUtils.scaleY(10));
		}
	}

}
