/*
 * Passes each TextAccessor call to the wrapped StyledText. It turns the interface's start/end
 * ranges, where end is exclusive, into the forms StyledText takes.
 */
package t3.utils.gui;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

/**
 * TextAccessor over a StyledText.
 */
class StyledTextAccessor implements TextAccessor {
    private final StyledText text;

    StyledTextAccessor(final StyledText text) {
        this.text = text;
    }

    @Override
    public String substring(final int start, final int end) {
        // StyledText.getText(start, end) includes end, so end - 1 makes the end exclusive:
        // substring(2, 5) reads offsets 2 to 4, three characters.
        return this.text.getText(start, end - 1);
    }

    @Override
    public String getText() {
        return this.text.getText();
    }

    @Override
    public void replace(final int start, final int end, final String pattern) {
        // replaceTextRange takes a start and a length, here end - start, so replace(2, 5, "x")
        // puts "x" in place of three characters.
        this.text.replaceTextRange(start, end - start, pattern);
    }

    @Override
    public Point getSelection() {
        return this.text.getSelection();
    }

    @Override
    public void setSelection(final int start, final int end) {
        this.text.setSelection(start, end);
    }

    @Override
    public int getCaretOffset() {
        return this.text.getCaretOffset();
    }

    @Override
    public int getLineCount() {
        return this.text.getLineCount();
    }

    @Override
    public int getCharCount() {
        return this.text.getCharCount();
    }

    @Override
    public int getTopIndex() {
        return this.text.getTopIndex();
    }

    @Override
    public int getLineAtOffset(final int offset) {
        return this.text.getLineAtOffset(offset);
    }
}
