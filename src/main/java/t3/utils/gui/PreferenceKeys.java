package t3.utils.gui;

import org.eclipse.swt.SWT;

/**
 * The program's named fonts: each is the system font with a size change and a style.
 */
public enum PreferenceKeys {
    /**
     * heightDelta adds points to the system font's height and style is an SWT font style; delta 6
     * on a 9-point font gives 15.
     */
    DIALOG_TITLE_MAIN_FONT(0, SWT.BOLD),
    DIALOG_SWITCH_TO_FREE_TITLE_FONT(6, SWT.BOLD),
    DIALOG_TITLE_DESCRIPTION_FONT(1, SWT.BOLD),
    PREFERENCES_USER_PROFILE_SUBTITLE(-1, SWT.NORMAL);

    final int heightDelta;
    final int style;

    PreferenceKeys(final int heightDelta, final int style) {
        this.heightDelta = heightDelta;
        this.style = style;
    }
}
