package t3.utils.ui;

import java.util.Arrays;

import org.eclipse.jface.viewers.StyledString;

/**
 * Helpers for JFace StyledStrings.
 */
public final class StyledStrings {
    private StyledStrings() {
    }

    /**
     * Equal when both are null, or both have the same text and the same style ranges.
     */
    public static boolean isEqual(final StyledString a, final StyledString b) {
        if (a == null || b == null) {
            // With one of them null this is false; with both null, true.
            return a == b;
        }
        // Style ranges are compared pairwise with StyleRange's own equals.
        return a.getString().equals(b.getString()) && Arrays.equals(a.getStyleRanges(), b.getStyleRanges());
    }
}
