package t3.utils.connman;

import org.eclipse.swt.widgets.Composite;

import t3.utils.am.ToggleWidget;

/**
 * Toggle widget that refreshes the minimum size of its editor owner's details pane after each open
 * or close, so the pane's size follows the toggle state.
 */
class ToggleRefreshPane extends ToggleWidget
{
    final ConnectionEditor owner;
        
    ToggleRefreshPane(
        final ConnectionEditor owner_,
        final Composite parent)
    {
        super( parent );
        owner = owner_;
    }
        
    @Override
    protected void onChanged(final boolean isOpen)
    {
        super.onChanged( isOpen );
        owner.owner.detailsPane.updateMinSize( owner.owner.detailsPane.computeMinSize() );
    }
}
