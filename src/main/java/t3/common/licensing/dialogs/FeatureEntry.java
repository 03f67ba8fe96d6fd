package t3.common.licensing.dialogs;

import org.eclipse.swt.graphics.Image;

/**
 * One feature of an edition in the upgrade dialog: its icon and name.
 */
record FeatureEntry(Image getIcon, String getText) {
}
