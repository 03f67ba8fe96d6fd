/*
 * Resets paging to the first range when selected: the pager gets entries 0 to 50, the label shows
 * that range, the owner's page size becomes 50, and the navigation items are enabled from that
 * value.
 */
package t3.a.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolItem;

class PageRangeListener extends SelectionAdapter
{
    final Label pageLabel;
    final ToolItem previousItem;
    final ToolItem nextItem;
    final ToolItem lastItem;
    final Composite pageArea;
    final PagingHost owner;

    PageRangeListener(
        PagingHost owner,
        Label pageLabel,
        ToolItem previousItem,
        ToolItem nextItem,
        ToolItem lastItem,
        Composite pageArea
    )
    {
        this.owner = owner;
        this.pageLabel = pageLabel;
        this.previousItem = previousItem;
        this.nextItem = nextItem;
        this.lastItem = lastItem;
        this.pageArea = pageArea;
    }

    @Override
    public void widgetSelected( SelectionEvent event )
    {
        int from = 0;
        int to = 50;
        owner.pager.setRange( from, to );
        pageLabel.setText( from + " - " + to );
        // The parent is laid out again so the label is resized to its new text.
        pageLabel.getParent().layout( true );

        owner.pageSize = to;

        // With a page size of 50, previous stays disabled (50 - 50 = 0 is not above 0) and last
        // stays disabled (0 is below 50); next is enabled only when the pager's total exceeds 50.
        previousItem.setEnabled( owner.pageSize - 50 > 0 );
        nextItem.setEnabled( owner.pageSize < owner.pager.getTotal() );
        lastItem.setEnabled( owner.pageSize - 50 >= 50 );

        pageArea.layout( true, true );
    }
}
