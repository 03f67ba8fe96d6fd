package t3.utils.gui;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels of a TreeComposite: each row's text.
 */
class JsonDocument extends LabelProvider {
    @Override
    public String getText(final Object element) {
        // Elements must be UuidHexCodec wrappers, as DocumentFinalizer supplies.
        return ((UuidHexCodec) element).value.getText();
    }
}
