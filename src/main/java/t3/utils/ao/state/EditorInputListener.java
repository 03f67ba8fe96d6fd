/*
 * Keeps the document listener attached to whichever document the editor's text viewer currently
 * shows, so that edits still mark the EditorControl changed after the document is swapped.
 */
package t3.utils.ao.state;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.ITextInputListener;

/** Invoked when the underlying document is replaced. */
class EditorInputListener implements ITextInputListener
{
    final IDocumentListener listener;
    final EditorControl attrObj;
    
    EditorInputListener(EditorControl attrObj, IDocumentListener listener)
    {
        this.attrObj = attrObj;
        this.listener = listener;
    }

    /** {@inheritDoc} */
    @Override
    public void inputDocumentAboutToBeChanged(IDocument oldInput, IDocument newInput)
    {
    }

    /** {@inheritDoc} */
    @Override
    public void inputDocumentChanged(IDocument oldInput, IDocument newInput)
    {
        // The listener is taken off the old document so edits there stop marking the control;
        // either side may be null and is only touched when present.
        if (oldInput != null)
            oldInput.removeDocumentListener(listener);
        if (newInput != null)
            newInput.addDocumentListener(listener);
    }
}
