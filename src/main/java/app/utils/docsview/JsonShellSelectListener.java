/*
 * Switches the JSON view to the mongo-shell format when its button is selected. It clears the
 * other four format buttons by hand, sets the format on the view, and re-renders the current page
 * with the scroll position kept. The choice is then saved in the result source registry. The
 * format is set before the documents are re-rendered because rendering reads it.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.export.ExportFormat;
import t3.utils.props.ResultSourceRegistry;

class JsonShellSelectListener extends SelectionAdapter {

	final CachedView view;

	JsonShellSelectListener(CachedView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (view.shellFormatButton.getSelection()) {
			view.shellFormatButton.setSelection(true);
			view.pureJsonButton.setSelection(false);
			view.compactJsonButton.setSelection(false);
			view.exportJsonButton.setSelection(false);
			view.canonicalJsonButton.setSelection(false);
			view.resultsView.getJsonView().setFormat(ExportFormat.JSON_MONGO_SHELL);
			view.resultsView.getJsonView().setDocuments(view.resultsView.getCurrentPage(), true);
			ResultSourceRegistry.getInstance().setJsonFormat(ExportFormat.JSON_MONGO_SHELL);
			ResultSourceRegistry.getInstance().save();
		}
	}

}
