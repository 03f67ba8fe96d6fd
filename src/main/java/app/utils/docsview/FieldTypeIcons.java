package app.utils.docsview;

import org.eclipse.swt.graphics.Image;

import t3.utils.document.FieldType;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;

/**
 * Icons of the field types. The type icon files are not part of the program, so every type shows the
 * blank placeholder icon.
 */
final class FieldTypeIcons {

	/**
	 * Single shared instance; the class holds no state.
	 */
	private static final FieldTypeIcons INSTANCE = new FieldTypeIcons();

	private FieldTypeIcons() {
	}

	static FieldTypeIcons getInstance() {
		return INSTANCE;
	}

	/**
	 * The type is ignored, so every call returns the same blank icon.
	 */
	Image getImage(FieldType type) {
		return IconLoader.getImage(IconName.Blank);
	}
}
