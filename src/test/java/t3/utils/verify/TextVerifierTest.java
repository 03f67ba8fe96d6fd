/*
 * Checks the integer verifiers both through isValid and as SWT verify listeners on a real Text
 * widget, and checks the clamping parse of TextNumbers. The helper verify builds a VerifyEvent by
 * hand, so a verifier's verdict is read back from doit.
 */
package t3.utils.verify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class TextVerifierTest
{
    @Test
    void verifiersAcceptOnlyTheirNumbers()
    {
        TextVerifier nonNegative = new NonNegativeIntVerifier();
        TextVerifier positive = new PositiveIntVerifier();
        TextVerifier range = new RangeIntVerifier(0, 10);
        // Empty text passes, as does zero.
        assertTrue(nonNegative.isValid("") && nonNegative.isValid("0"));
        assertFalse(nonNegative.isValid("-1") || nonNegative.isValid("1a"));
        assertTrue(positive.isValid("7"));
        assertFalse(positive.isValid("0"));
        assertTrue(range.isValid("1") && range.isValid("9"));
        // Both bounds are excluded: 0 and 10 are rejected, while 1 and 9 are accepted.
        assertFalse(range.isValid("0") || range.isValid("10"));

        Display display = new Display();
        try
        {
            Text text = new Text(new Shell(display), 0);
            text.setText("12");
            // The edit is judged on the text it would produce: "12" -> "1-2" is rejected.
            assertFalse(verify(positive, text, 1, 1, "-"));
            // Replacing characters 0 to 2 with 5 gives "5", a positive number.
            assertTrue(verify(positive, text, 0, 2, "5"));
            text.setText("250");
            // 250 is above the maximum of 100, so the parse returns 100 and also writes it back
            // into the widget.
            assertEquals(100, TextNumbers.parseIntWithMax(text, 1, 100));
            assertEquals("100", text.getText());
        }
        finally
        {
            display.dispose();
        }
    }

    private static boolean verify(TextVerifier verifier, Text widget, int start, int end, String typed)
    {
        Event e = new Event();
        e.widget = widget;
        e.start = start;
        e.end = end;
        e.text = typed;
        // doit starts true, as SWT sends it, and a verifier vetoes the edit by setting it false.
        e.doit = true;
        VerifyEvent event = new VerifyEvent(e);
        verifier.verifyText(event);
        return event.doit;
    }
}
