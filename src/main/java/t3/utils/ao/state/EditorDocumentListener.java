/*
 * Marks the owning EditorControl changed after every edit of the editor's document and does
 * nothing before an edit; EditorInputListener moves this same instance onto each replacement
 * document.
 */
package t3.utils.ao.state;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;

/**
 * Observes content changes of the editor's document.
 */
class EditorDocumentListener implements IDocumentListener
{
    final EditorControl attrObj;
    
    EditorDocumentListener(EditorControl attrObj)
    {
        this.attrObj = attrObj;
    }
    
    /** {@inheritDoc} */
    @Override
    public void documentAboutToBeChanged(final DocumentEvent event)
    {
    }
    
    /** {@inheritDoc} */
    @Override
    public void documentChanged(final DocumentEvent event) {attrObj.markChanged();}
}
