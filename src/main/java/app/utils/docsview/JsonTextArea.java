/*
 * Editor used by the JSON documents view. It keeps a reference to that view, and its context menu
 * builder returns the menu unchanged, adding no entries of its own.
 */
package app.utils.docsview;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

import t3.utils.editor.SyntaxType;
import t3.utils.widgets.editor.EditorWidget;

class JsonTextArea extends EditorWidget {

    final DocsJsonView view;

    JsonTextArea(DocsJsonView view, Composite parent, int style, SyntaxType syntaxType, int wrappingMode) {
        super(parent, style, syntaxType, wrappingMode);
        this.view = view;
    }

    @Override
    protected Menu buildContextMenu(Menu menu) {
        return menu;
    }
}
