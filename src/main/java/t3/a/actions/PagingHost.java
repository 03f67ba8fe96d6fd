package t3.a.actions;

import org.eclipse.swt.widgets.Composite;

/**
 * A page with a paged list: the list shows pageSize rows at a time.
 */
abstract class PagingHost extends Composite {

	CollectionView pager;
	/**
	 * Holds the end row of the page shown (see ActionsPage.showPage), starting with the first
	 * page.
	 */
	int pageSize = 50;

	PagingHost(Composite parent, int style) {
		super(parent, style);
	}
}
