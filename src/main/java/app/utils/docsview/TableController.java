package app.utils.docsview;

/**
 * A view whose table state (columns, sort, expansion) can be reset and redrawn.
 */
public interface TableController {

	void resetState();

	void updateView();
}
