/*
 * Highlights a drop panel while a drag hovers over it. Entering saves the panel's current
 * background, applies the drop-highlight colour and sets the panel's dragOver flag. Leaving first
 * runs the base handler, then restores the saved colour, resets the link label to the themed
 * "links" colour and clears the flag.
 */
package app.eldanex.gui;

import java.util.function.Consumer;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;

import t3.utils.DropHandler;
import t3.utils.gui.ColorFactory;
import t3.utils.gui.theming.Theme;

class DropHighlightListener extends DropHandler {
    private Color savedBackground;
    final DropPanel panel;

    DropHighlightListener(DropPanel panel, Control c, Consumer callback) {
        super(c, callback);
        this.panel = panel;
    }

    @Override
    public void dragEnter(DropTargetEvent e) {
        savedBackground = panel.getBackground();
        panel.setBackground(ColorFactory.dropHighlight());
        panel.dragOver = true;
    }

    @Override
    public void dragLeave(DropTargetEvent e) {
        super.dragLeave(e);
        panel.setBackground(savedBackground);
        panel.linkLabel.setForeground(Theme.color("links", ColorFactory.rgb(0x44, 0x80, 0xEA)));
        panel.dragOver = false;
    }
}
