/*
 * Renders a StyledString range in italics. applyStyles casts the TextStyle to StyleRange, so any
 * other TextStyle fails, then sets the italic default font from JFace's registry.
 */
package app.utils;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.TextStyle;

class ItalicStyler extends StyledString.Styler {
    public void applyStyles(TextStyle textStyle) {
        ((StyleRange) textStyle).fontStyle = SWT.ITALIC;
        textStyle.font =
            JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT);
    }
}
