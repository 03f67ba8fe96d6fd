package t3.utils.widgets.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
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
        // The composite takes no style; the style goes to the text viewer, with multi-line and
        // both scroll bars.
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        textViewer = new TextViewer(this, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | style);
        // Starts on an empty document, so getText is "" before any setText.
        textViewer.setDocument(new Document());
    }

    public TextViewer getTextViewer() {return textViewer;}

    public IDocument getDocument() {return textViewer.getDocument();}

    public String getText() {return getDocument().get();}

    public void setText(String text) {getDocument().set(text);}

    /**
     * Highlights by id, for setStyle to replace and removeStyle to drop.
     */
    private final Map<String, HighlightStyle> styles = new HashMap<>();

    /**
     * An editor for text of the given syntax (not coloured). With SWT.WRAP in wrappingMode, lines
     * are wrapped. Its context menu is the one buildContextMenu returns.
     */
    public EditorWidget(Composite parent, int style, SyntaxType syntaxType, int wrappingMode)
    {
        this(parent, style);
        this.syntaxType = syntaxType;
        StyledText textWidget = textViewer.getTextWidget();
        // Only the WRAP bit of wrappingMode counts.
        textWidget.setWordWrap((wrappingMode & SWT.WRAP) != 0);
        Menu menu = createContextMenu(new Menu(textWidget));
        textWidget.setMenu(menu);
        // The same menu on the text and the composite, so a right-click on either opens it.
        setMenu(menu);
    }

    public boolean isWordWrapEnabled() {return textViewer.getTextWidget().getWordWrap();}

    public void setWordWrap(boolean wrap) {textViewer.getTextWidget().setWordWrap(wrap);}

    /**
     * The context menu of the editor, with the entries {@link #buildContextMenu} adds.
     */
    protected Menu createContextMenu(Menu menu) {return buildContextMenu(menu);}

    /**
     * Adds entries to the context menu of the editor; none by default.
     */
    protected Menu buildContextMenu(Menu menu) {return menu;}

    /**
     * Null unless set; null then counts as a // syntax.
     */
    private SyntaxType syntaxType;

    /** The syntax of the text; {@link #refreshHighlighting()} colours it. */
    public void setCodeType(SyntaxType syntaxType) {this.syntaxType = syntaxType;}

    /**
     * Colours the string literals and the line comments of the text (// or, in Python and Ruby, #).
     */
    public void refreshHighlighting()
    {
        StyledText textWidget = textViewer.getTextWidget();
        // Python and Ruby use #; every other syntax, null included, uses //.
        String comment = syntaxType == SyntaxType.PYTHON || syntaxType == SyntaxType.RUBY ? "#" : "//";
        // Quoted strings, with backslash escapes, end at the line end; a comment runs to the line
        // end. The first match wins, so a // inside a string stays in the string: in x = "a//b" //
        // c, "a//b" is blue and // c is green.
        Matcher matcher = Pattern.compile("\"(\\\\.|[^\"\\\\\n])*\"|'(\\\\.|[^'\\\\\n])*'|" + comment + "[^\n]*").matcher(getText());
        List<StyleRange> ranges = new ArrayList<>();
        while (matcher.find()) {
            // A match starting with the comment mark is a comment; a string starts with a quote.
            Color color = textWidget.getDisplay().getSystemColor(matcher.group().startsWith(comment) ? SWT.COLOR_DARK_GREEN : SWT.COLOR_DARK_BLUE);
            ranges.add(new StyleRange(matcher.start(), matcher.end() - matcher.start(), color, null));
        }
        // Replaces every style range, so underlines and highlights set before are cleared.
        textWidget.setStyleRanges(ranges.toArray(new StyleRange[0]));
    }

    /** The tab width of the text, in spaces. */
    public void setCurrentResult(int tabWidth) {textViewer.getTextWidget().setTabs(tabWidth);}

    public void setTopIndex(int topIndex) {textViewer.getTextWidget().setTopIndex(topIndex);}

    /** The size the editor asks for in its grid layout. */
    public void setDimensions(int width, int height)
    {
        // Keeps the other settings of an existing GridData; otherwise uses one that fills and
        // grabs both ways.
        GridData data = getLayoutData() instanceof GridData grid ? grid : new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = width;
        data.heightHint = height;
        setLayoutData(data);
    }

    public void addEditorFocusListener(FocusListener listener) {textViewer.getTextWidget().addFocusListener(listener);}

    public TextViewer getViewer() {return textViewer;}

    /**
     * Sets the text unless it is already shown.
     */
    public void updateText(String text)
    {
        // Equal text isn't set again, so the caret and the selection stay; a null text throws
        // here.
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
        // Read before setText, which moves the selection.
        Point selection = textWidget.getSelection();
        setText(text);
        if (keepSelection) {
            int length = textWidget.getCharCount();
            // Clamped to the new length; e.g. a selection from 5 to 20 in a new 12-character text
            // becomes 5 to 12.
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
            // Offsets at or past the end of the text are skipped.
            if (offset < textWidget.getCharCount()) {
                int line = textWidget.getLineAtOffset(offset);
                int lineLength = textWidget.getLine(line).length();
                // Clears the line's length or up to the end of the text, whichever is less; e.g.
                // offset 10, line length 8, 14 characters in all clears 4.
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
            // Regions that end past the text are skipped.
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
        // A highlight under the same id is removed first, so each id holds one highlight.
        HighlightStyle old = styles.get(styleId);
        if (old != null) {
            removeStyle(old);
        }
        styles.put(styleId, style);
        StyledText textWidget = textViewer.getTextWidget();
        Color background = new Color(textWidget.getDisplay(), style.getBackground());
        for (Region region : style.getRegions()) {
            // Regions past the end of the text are skipped; the foreground stays as it was.
            if (region.getOffset() + region.getLength() <= textWidget.getCharCount()) {
                textWidget.setStyleRange(new StyleRange(region.getOffset(), region.getLength(), null, background));
            }
        }
    }

    public void removeStyle(HighlightStyle style)
    {
        // Drops every id that maps to this highlight.
        styles.values().remove(style);
        StyledText textWidget = textViewer.getTextWidget();
        for (Region region : style.getRegions()) {
            if (region.getOffset() + region.getLength() <= textWidget.getCharCount()) {
                // Clears every style in the region, including any others laid there.
                textWidget.replaceStyleRanges(region.getOffset(), region.getLength(), new StyleRange[0]);
            }
        }
    }
}
