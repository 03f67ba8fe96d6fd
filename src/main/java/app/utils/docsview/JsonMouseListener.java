package app.utils.docsview;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

/**
 * Mouse handling of the JSON view: a right click outside the selection first moves the caret to
 * the click, so the context menu acts on the document under the mouse; a double click views the
 * document.
 */
class JsonMouseListener extends MouseAdapter {

	final DocsJsonView view;
	final DocumentActions actions;

	JsonMouseListener(DocsJsonView view, DocumentActions actions) {
		this.view = view;
		this.actions = actions;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// Only the right button (3 in SWT) can move the caret; other presses keep the selection.
		if (e.button != 3) {
			return;
		}
		StyledText text = (StyledText) e.widget;
		Point selection = text.getSelection();
		int offset = text.getOffsetAtPoint(new Point(e.x, e.y));
		// Offset -1 means no character is under the mouse. selection.y is exclusive, so an empty
		// selection always moves the caret.
		if (offset < 0 || offset < selection.x || offset >= selection.y) {
			view.moveCaret(e.x, e.y, false);
		}
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		// Only a left double click with a document selected opens it.
		if (e.button == 1 && view.getSelectedDocument() != null) {
			actions.viewDocument();
		}
	}
}
