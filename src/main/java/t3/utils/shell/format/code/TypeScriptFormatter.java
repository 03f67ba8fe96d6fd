/*
 * Formats code through a lazily created TypeScript session that is reused across calls. It returns
 * the new text and caret, or null when no session can be created or formatting throws.
 */
package t3.utils.shell.format.code;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import t3.utils.props.ResultSourceRegistry;
import t3.utils.typescript.TypeScriptEngine;
import t3.utils.typescript.TypeScriptException;
import t3.utils.typescript.TypeScriptSession;

public class TypeScriptFormatter
{
    private TypeScriptSession formatter;

    public TypeScriptFormatter() {
        this.initFormatter();
    }

    /**
     * A failed creation leaves the field null, so the next call tries again.
     */
    private TypeScriptSession initFormatter() {
        if (this.formatter == null) {
            final TypeScriptEngine typeScriptEngine = TypeScriptEngine.getInstance();
            try {
                this.formatter = typeScriptEngine.createSession();
            }
            catch (TypeScriptException ex) {}
        }
        return this.formatter;
    }

    public Pair formatCode(final String text, final Integer caretOffset) {
        final TypeScriptSession lFormatter = this.initFormatter();
        if (lFormatter == null) {
            return null;
        }
        try {
            // A trailing space is appended before formatting and stripped again afterwards
            lFormatter.setSource(text + " ");
            // The line width is read on every call, so a changed setting applies to the next
            // format.
            final int maxLineLength = ResultSourceRegistry.getInstance().getMaxLineWidth();
            final Pair result = lFormatter.formatRange(caretOffset, maxLineLength);
            String s = (String)result.getFirst();
            int newCaretOffset = (int)result.getSecond();
            // A caret on the stripped trailing space moves back one to stay inside the text.
            if (s.endsWith(" ")) {
                if (newCaretOffset == s.length()) {
                    --newCaretOffset;
                }
                s = s.substring(0, s.length() - 1);
            }
            // A caret between a carriage return and its line feed moves before the carriage
            // return, so it never splits the pair.
            if (newCaretOffset > 0 && newCaretOffset < s.length() && s.charAt(newCaretOffset - 1) == '\r' && s.charAt(newCaretOffset) == '\n') {
                --newCaretOffset;
            }
            return new Pair(s, newCaretOffset);
        }
        catch (TypeScriptException e) {
            Logger.error(e, "Exception while formatting code with TypeScript");
            return null;
        }
    }
}
