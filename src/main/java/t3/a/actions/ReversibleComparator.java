/*
 * Sorts action items in a viewer with a supplied comparator, negating its result when the
 * collection view's sort column has the direction mapped from SWT.DOWN, so one comparator serves
 * both orders.
 */
package t3.a.actions;

import java.util.Comparator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

import t3.utils.layout.LayoutUtils;

class ReversibleComparator extends ViewerComparator
{
    final Comparator comparator;
    final CollectionView tab;

    ReversibleComparator( CollectionView tab, Comparator comparator )
    {
        this.tab = tab;
        this.comparator = comparator;
    }

    @Override
    public int compare( Viewer viewer, Object e1, Object e2 )
    {
        ActionItem act1 = ( ActionItem ) e1;
        ActionItem act2 = ( ActionItem ) e2;

        int result = comparator.compare( act1, act2 );

        // The direction is read on every comparison, so flipping the column's direction takes
        // effect on the next sort.
        if( tab.sortColumn.getSortDirection() == LayoutUtils.toSortDirection( SWT.DOWN ))
            return -result;
        else
            return result;
    }
}
