/*
 * Editor widget that, whenever it opens or closes, makes its editor's owner recompute the minimum
 * size of its details pane.
 */
package t3.utils.connman;

import org.eclipse.swt.widgets.Composite;

import t3.eldanex.gui.views.options.EditorOptions;
import t3.eldanex.gui.views.editor.host.EditorHost;
import t3.utils.am.EditorWidget;

class RefreshingEditorWidget
extends EditorWidget
{
    final ConnectionEditor owner;
        
    RefreshingEditorWidget(
        final ConnectionEditor owner_,
        final Composite parent,
        final EditorHost host,
        final EditorOptions options,
        final String title)
    {
        super( parent, host, options, title );
        owner = owner_;
    }
        
    @Override
    protected void onChanged(final boolean isOpen)
    {
        // The base handler runs first so the new open or closed layout exists before the details
        // pane measures itself; without the update the pane keeps its old minimum size.
        super.onChanged( isOpen );
        owner.owner.detailsPane.updateMinSize( owner.owner.detailsPane.computeMinSize() );
    }
}
