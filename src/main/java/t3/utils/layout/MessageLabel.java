package t3.utils.layout;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

/**
 * A read-only, borderless text that shows a plain or a StyledString message.
 */
public class MessageLabel extends StyledText {

    public MessageLabel(final Composite parent, final int style) {
        super(parent, style | org.eclipse.swt.SWT.READ_ONLY | org.eclipse.swt.SWT.MULTI);
        setEditable(false);
        // Without a caret no cursor shows in the read-only text.
        setCaret(null);
    }

    public void setStyledText(final StyledString message) {
        // The text is set first, since style ranges must fall within the current text.
        setText(message.getString());
        setStyleRanges(message.getStyleRanges());
    }
}
