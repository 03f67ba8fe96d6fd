/*
 * Renders an action item's count as column text with US digit grouping, so 1234567 always shows as
 * "1,234,567" whatever the user's locale.
 */
package t3.a.actions;

import java.text.NumberFormat;
import java.util.Locale;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class CountLabelProvider extends ColumnLabelProvider
{
    final CollectionView tab;

    CountLabelProvider( CollectionView tab )
    {
        this.tab = tab;
    }

    @Override
    public String getText( Object element )
    {
        ActionItem item = ( ActionItem ) element;
        long count = item.detail.getCount();

        return NumberFormat
                .getNumberInstance( Locale.US )
                .format( count );
    }
}
