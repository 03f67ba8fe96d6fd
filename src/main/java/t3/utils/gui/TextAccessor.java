/*
 * Gathers an editor's text, selection, caret and line queries behind one interface, so callers use
 * an accessor instead of the widget itself.
 */
package t3.utils.gui;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

public interface TextAccessor {
    String substring(final int start, final int end);

    String getText();

    void replace(final int start, final int end, final String pattern);

    Point getSelection();

    void setSelection(final int start, final int end);

    int getCaretOffset();

    int getLineCount();

    int getCharCount();

    int getTopIndex();

    int getLineAtOffset(final int offset);

    /**
     * Wraps a StyledText in a StyledTextAccessor; each call builds a new wrapper.
     */
    static TextAccessor of(final StyledText component) {
        return new StyledTextAccessor(component);
    }
}
