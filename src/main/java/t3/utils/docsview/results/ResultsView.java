package t3.utils.docsview.results;

import t3.utils.props.ResultSource;

/**
 * A documents view of a result: how many documents it shows a page, and in which view.
 */
public interface ResultsView {

	/**
	 * Documents per page.
	 */
	int getCount();

	ResultSource getResultSource();
}
