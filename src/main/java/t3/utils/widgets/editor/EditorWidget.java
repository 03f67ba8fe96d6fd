package t3.utils.widgets.editor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

import t3.eldanex.gui.styles.HighlightStyle;
import t3.utils.document.DocumentNode;
import t3.utils.editor.SyntaxType;

/** A multi-line text editor: a JFace text viewer on a document. */
public class EditorWidget extends Composite
{
    private final TextViewer textViewer;

    public EditorWidget(Composite parent, int style)
    {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        textViewer = new TextViewer(this, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | style);
        textViewer.setDocument(new Document());
    }

    public TextViewer getTextViewer() {return textViewer;}

    public IDocument getDocument() {return textViewer.getDocument();}

    public String getText() {return getDocument().get();}

    public void setText(String text) {getDocument().set(text);}

    private final Map<String, HighlightStyle> styles = new HashMap<>();

    /**
     * An editor for text of the given syntax (not coloured). With SWT.WRAP in wrappingMode, lines
     * are wrapped. Its context menu is the one buildContextMenu returns.
     */
    public EditorWidget(Composite parent, int style, SyntaxType syntaxType, int wrappingMode)
    {
        this(parent, style);
        StyledText textWidget = textViewer.getTextWidget();
        textWidget.setWordWrap((wrappingMode & SWT.WRAP) != 0);
        Menu menu = buildContextMenu(new Menu(textWidget));
        textWidget.setMenu(menu);
        setMenu(menu);
    }

    /**
     * Adds entries to the context menu of the editor; none by default.
     */
    protected Menu buildContextMenu(Menu menu) {return menu;}

    public TextViewer getViewer() {return textViewer;}

    /**
     * Sets the text unless it is already shown.
     */
    public void updateText(String text)
    {
        if (!text.equals(getText())) {
            setText(text);
        }
    }

    /**
     * Sets the text; with keepSelection the selection stays where it was, as far as the new text
     * reaches.
     */
    public void setText(String text, boolean keepSelection)
    {
        StyledText textWidget = textViewer.getTextWidget();
        Point selection = textWidget.getSelection();
        setText(text);
        if (keepSelection) {
            int length = textWidget.getCharCount();
            textWidget.setSelection(Math.min(selection.x, length), Math.min(selection.y, length));
        }
    }

    /**
     * Removes the styles of the lines that start at the given offsets.
     */
    public void removeStyles(Set<Integer> offsets)
    {
        StyledText textWidget = textViewer.getTextWidget();
        for (Integer offset : offsets) {
            if (offset < textWidget.getCharCount()) {
                int line = textWidget.getLineAtOffset(offset);
                int lineLength = textWidget.getLine(line).length();
                textWidget.replaceStyleRanges(offset, Math.min(lineLength, textWidget.getCharCount() - offset), new StyleRange[0]);
            }
        }
    }

    /**
     * Underlines the ObjectId values at the given regions.
     */
    public void setObjectIdRegions(Map<Region, DocumentNode> regions)
    {
        StyledText textWidget = textViewer.getTextWidget();
        for (Region region : regions.keySet()) {
            if (region.getOffset() + region.getLength() <= textWidget.getCharCount()) {
                StyleRange range = new StyleRange();
                range.start = region.getOffset();
                range.length = region.getLength();
                range.underline = true;
                textWidget.setStyleRange(range);
            }
        }
    }

    /**
     * Shows the highlight under the given id, in place of the one shown under it before.
     */
    public void setStyle(HighlightStyle style, String styleId)
    {
        HighlightStyle old = styles.put(styleId, style);
        if (old != null) {
            removeStyle(old);
        }
        StyledText textWidget = textViewer.getTextWidget();
        Color background = new Color(textWidget.getDisplay(), style.getBackground());
        for (Region region : style.getRegions()) {
            if (region.getOffset() + region.getLength() <= textWidget.getCharCount()) {
                textWidget.setStyleRange(new StyleRange(region.getOffset(), region.getLength(), null, background));
            }
        }
    }

    public void removeStyle(HighlightStyle style)
    {
        styles.values().remove(style);
        StyledText textWidget = textViewer.getTextWidget();
        for (Region region : style.getRegions()) {
            if (region.getOffset() + region.getLength() <= textWidget.getCharCount()) {
                textWidget.replaceStyleRanges(region.getOffset(), region.getLength(), new StyleRange[0]);
            }
        }
    }
}
