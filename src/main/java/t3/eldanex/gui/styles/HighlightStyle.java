package t3.eldanex.gui.styles;

import java.util.List;

import org.eclipse.jface.text.Region;
import org.eclipse.swt.graphics.RGB;

/**
 * A highlight of parts of a text (e.g. search matches): the regions and their background.
 */
public class HighlightStyle {

	private final RGB background;
	private final List<Region> regions;

	public HighlightStyle(RGB background, List<Region> regions) {
		// The list is kept as given, not copied.
		this.background = background;
		this.regions = regions;
	}

	public RGB getBackground() {
		return background;
	}

	public List<Region> getRegions() {
		return regions;
	}
}
