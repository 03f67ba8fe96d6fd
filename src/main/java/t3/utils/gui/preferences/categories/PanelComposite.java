/*
 * Plain Composite subtype that adds no behaviour and serves as the profile card's root.
 */
package t3.utils.gui.preferences.categories;

import org.eclipse.swt.widgets.Composite;

public class PanelComposite extends Composite{
	public PanelComposite(Composite parent, int style){
		super(parent, style);
	}
}
