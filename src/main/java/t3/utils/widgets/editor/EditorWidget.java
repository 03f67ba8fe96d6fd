package t3.utils.widgets.editor;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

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
}
