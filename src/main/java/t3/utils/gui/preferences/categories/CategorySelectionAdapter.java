package t3.utils.gui.preferences.categories;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards a widget selection to the owner's buttonSelectHandler with the node bound at
 * construction, so each adapter carries its own button's category.
 */
class CategorySelectionAdapter extends SelectionAdapter {

    final CategoryNode category;
    final DocumentFinalizer owner;

    CategorySelectionAdapter(DocumentFinalizer owner, CategoryNode cat){
        this.owner = owner;
        category = cat;
    }

    @Override
    public void widgetSelected(SelectionEvent e){
        owner.buttonSelectHandler.accept(category);
    }

}
