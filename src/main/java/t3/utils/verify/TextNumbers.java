/*
 * Reads an int from an SWT Text, clamps it or falls back to a default, and writes the result back
 * into the field.
 */
package t3.utils.verify;

import org.eclipse.swt.widgets.Text;

public class TextNumbers {

    public static int parseIntOrDefault(Text txt, int defaultValue) {
        return parseIntClamped(txt, defaultValue, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public static int parseIntWithMax(Text txt, int defaultValue, int maxValue) {
        return parseIntClamped(txt, defaultValue, Integer.MIN_VALUE, maxValue);
    }

    public static int parseIntClamped(Text txt, int defaultValue, int minValue, int maxValue) {
        int val;
        String s = txt.getText();
        try {
            val = Integer.parseInt(s);
            if (val > maxValue) {
                val = maxValue;
            } else if (val < minValue) {
                val = minValue;
            }
        } catch (NumberFormatException e) {
            val = defaultValue;
        }

        // The field always ends up showing the returned value. For example, with max 100, "500"
        // becomes "100", while "abc" or empty text shows defaultValue.
        txt.setText(String.valueOf(val));
        return val;
    }
}
