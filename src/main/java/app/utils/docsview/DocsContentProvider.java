/*
 * Gives a JFace structured viewer its top-level elements by unwrapping the input: a RowSet yields
 * its documents, an ArrayNode its elements and a ValueContainer its values. The constructor and
 * lifecycle methods keep no state.
 */
package app.utils.docsview;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

import t3.utils.document.ArrayNode;
import t3.utils.document.RowSet;
import t3.utils.document.ValueContainer;

public class DocsContentProvider implements IStructuredContentProvider {
   public DocsContentProvider(TableViewer viewer) {
   }

   public void dispose() {
   }

   @Override
   public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
   }

   @Override
   public Object[] getElements(Object inputElement) {
      // Null input and unrecognised input types both give an empty array, so the viewer shows no
      // rows.
      if(inputElement == null)
         return new Object[0];
      
      // The checks run in order, so an input matching more than one type is unwrapped by the first
      // match.
      if (inputElement instanceof RowSet)
         return ((RowSet) inputElement).getDocuments().toArray();
      
      if (inputElement instanceof ArrayNode) {
         return ((ArrayNode) inputElement).getElements().toArray();
      }
      
      if (inputElement instanceof ValueContainer) {
         return ((ValueContainer) inputElement).getValues().toArray();
      }
      
      return new Object[0];
   }
}
