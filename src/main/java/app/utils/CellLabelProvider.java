/*
 * Base column label provider for a viewer whose rows are StageEntry and GroupNode elements. Text
 * is picked by element type and handed to subclass hooks, and any row whose stage is disabled is
 * drawn in a fixed system color. The CodeResult passed in is used to look up the stage for an
 * element.
 */
package app.utils;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

import t3.eldanex.gui.aggregation.GroupNode;
import t3.eldanex.gui.aggregation.StageEntry;

abstract class CellLabelProvider extends ColumnLabelProvider implements IColorProvider {
    final CodeResult provider;
    final Composite parent;
    final Color disabledColor;

    CellLabelProvider(CodeResult provider, Composite parent) {
        this.provider = provider;
        this.parent = parent;
        // System colors belong to the display, so this one is looked up once here and never
        // disposed by this class.
        this.disabledColor = parent.getShell().getDisplay().getSystemColor(18);
    }

    @Override
    public Color getForeground(Object element) {
    	// A null stage, for an element with no stage, falls through to the default foreground.
    	StageEntry si = provider.getStage(element);
    	if (si != null && !si.isEnabled()) {
    		// disabled stage, display info in inactive color
            return this.disabledColor;
    	} else {
    		return super.getForeground(element);
    	}
    }
    
    @Override
    public String getText(Object element) {
    	if (element instanceof StageEntry) {
    		return getStageText((StageEntry)element);
    	}
    	if (element instanceof GroupNode) {
    		return getGroupText((GroupNode)element);
    	}
    	// Elements of any other type get no text.
    	return null;
    }
    
    protected abstract String getStageText(StageEntry si);
    /**
     * Group rows show empty text unless a subclass overrides this.
     */
    protected String getGroupText(GroupNode gn) {
    	return "";
    }
}
