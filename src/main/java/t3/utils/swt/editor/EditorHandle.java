package t3.utils.swt.editor;

import t3.utils.widgets.tabs.DocumentSink;

/**
 * The tab an editor is shown in.
 */
public interface EditorHandle {

	/**
	 * The sink belonging to the tab this editor is shown in.
	 */
	DocumentSink getDocumentSink();
}
