/*
 * Packs separate red, green and blue values into one int and unpacks them: red in the low byte,
 * green next, blue third.
 */
package app.utils;

import org.eclipse.swt.graphics.RGB;

public class ColorUtils {
	public static int packRgb(int r, int g, int b) {
		return (r & 0xFF) | ((g & 0xFF) << 8) | ((b & 0xFF) << 16);
	}
	public static RGB toRgb(Integer rgb) {
		// Null maps to null, so an unset color stays unset.
		if (rgb == null) {
			return null;
		}
		int r = rgb & 0xFF;
		int g = (rgb >> 8) & 0xFF;
		int b = (rgb >> 16) & 0xFF;
		return new RGB(r, g, b);
	}
}
