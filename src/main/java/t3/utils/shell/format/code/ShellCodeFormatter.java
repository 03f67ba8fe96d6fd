/*
 * Formats shell code in an editor by hiding the parts a TypeScript formatter cannot read,
 * formatting, and then restoring those parts while keeping the caret in place. A leading object
 * literal becomes an assignment and shell helpers become marker comments. After formatting, the
 * steps are undone in reverse order, each moving the caret by the characters it added.
 */
package t3.utils.shell.format.code;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.swt.custom.StyledText;
import org.pmw.tinylog.Logger;

import t3.utils.widgets.editor.EditorWidget;
import t3.utils.gui.TextApplier;
import t3.utils.shell.exec.helper.HelperSpan;
import t3.utils.shell.exec.helper.ShellHelperScanner;

public class ShellCodeFormatter
{
    private final TypeScriptFormatter codeFormatter;
    private static final Pattern wrapperPattern = Pattern.compile("/\\* __3t_mongo_shell_helper_wrapper__ (?<initialCommand>.*?) \\*/");
    private final TextApplier textFormatter;
    
    public ShellCodeFormatter() {
        this.codeFormatter = new TypeScriptFormatter();
        this.textFormatter = new TextApplier();
    }
    
    /**
     * The finally block runs even after the catch returns, so whenever apply did not succeed the
     * whole text is replaced. A null text or caret is skipped, the selection is collapsed to the
     * caret, and redraw is always re-enabled.
     */
    public void format(final EditorWidget editorWidget) {
        final StyledText textWidget = editorWidget.getTextViewer().getTextWidget();
        final Pair formattedCommand = this.formatShellCommand(editorWidget.getText(), textWidget.getCaretOffset());
        final String formattedCodeCommand = (String)formattedCommand.getFirst();
        final Integer newCaretOffset = (Integer)formattedCommand.getSecond();
        boolean applied = false;
        try {
            applied = this.textFormatter.apply(editorWidget, formattedCodeCommand);
        }
        catch (BadLocationException e) {
            Logger.warn((Throwable)e, "Exception during format code");
            return;
        }
        finally {
            if (!applied) {
                if (formattedCodeCommand != null) {
                    editorWidget.setText(formattedCodeCommand);
                }
                if (null != newCaretOffset) {
                    textWidget.setCaretOffset((int)newCaretOffset);
                }
                textWidget.setSelection(textWidget.getCaretOffset());
            }
            editorWidget.setRedraw(true);
        }
    }
    
    /**
     * Unwrapping runs in reverse order of wrapping so each step finds the prefix or markers it
     * expects. If formatting fails, both parts of the returned pair are null.
     */
    public Pair formatShellCommand(final String shellCommand, int caretOffset) {
        Pair formattedCommand = wrapObjectLiteral(shellCommand, caretOffset);
        formattedCommand = wrapShellHelpers((String)formattedCommand.getFirst(), (int)formattedCommand.getSecond());
        formattedCommand = this.codeFormatter.formatCode((String)formattedCommand.getFirst(), (Integer)formattedCommand.getSecond());
        if (formattedCommand != null) {
            formattedCommand = unwrapShellHelpers((String)formattedCommand.getFirst(), (int)formattedCommand.getSecond());
            caretOffset = (int)formattedCommand.getSecond();
            formattedCommand = unwrapObjectLiteral((String)formattedCommand.getFirst(), caretOffset);
        }
        else {
            formattedCommand = new Pair(null, null);
        }
        return formattedCommand;
    }
    
    private static Pair wrapObjectLiteral(String text, int caretOffset) {
        // Example: "{a: 1}" with caret 3 becomes the prefixed assignment with caret 35, since the
        // prefix adds 32 characters.
        if (text.trim().startsWith("{")) {
            String prefix = "__3t_object_literal_wrapper__ = ";
            text = prefix + text;
            caretOffset += prefix.length();
        }
        return new Pair(text, caretOffset);
    }
    
    private static Pair unwrapObjectLiteral(String text, int caretOffset) {
        if (text.trim().startsWith("__3t_object_literal_wrapper__")) {
            // Drops everything before the first brace and moves the caret back by that count, so
            // the example returns to caret 3 when the prefix comes back unchanged.
            int endIndex = text.indexOf("{");
            text = text.substring(endIndex);
            caretOffset -= endIndex;
        }
        return new Pair(text, caretOffset);
    }
    
    /**
     * Each span that is a shell helper or a helper call is replaced by a marker comment holding
     * its text. Other spans and the gaps between spans are copied unchanged. A caret after a
     * helper moves by the length the marker adds.
     */
    private static Pair wrapShellHelpers(final String text, int start) {
        final ShellHelperScanner scanner = ShellHelperScanner.scan(text, true);
        final int caret = start;
        int pos = 0;
        final StringBuilder buffer = new StringBuilder();
        for (final HelperSpan span : (List<HelperSpan>) scanner.getSpans()) {
            final int helperPos = span.getStart();
            final int helperEnd = span.getEnd();
            buffer.append(text, pos, helperPos);
            final String helper = text.substring(helperPos, helperEnd);
            if (ShellHelperScanner.isShellHelper(helper) || ShellHelperScanner.isShellHelperCall(helper)) {
                final String wrapper = String.format("/* __3t_mongo_shell_helper_wrapper__ %s */", helper);
                buffer.append(wrapper);
                // The caret is compared with its original value, so only helpers ending at or
                // before it shift it, each by 40 characters; "show dbs" before caret 10 gives 50.
                // A caret inside a helper does not move.
                start += helperEnd <= caret ? wrapper.length() - helper.length() : 0;
            }
            else {
                buffer.append(helper);
            }
            pos = helperEnd;
        }
        buffer.append(text, pos, text.length());
        return new Pair(buffer.toString(), start);
    }
    
    /**
     * Replaces every marker comment with the helper text it holds. A caret after a marker moves
     * back by the length the marker added.
     */
    private static Pair unwrapShellHelpers(final String text, int start) {
        final StringBuilder sb = new StringBuilder();
        final Matcher matcher = ShellCodeFormatter.wrapperPattern.matcher(text);
        final int caret = start;
        while (matcher.find()) {
            // Mirrors the wrap step: each marker ending at or before the caret moves it back 40
            // characters.
            start -= matcher.end() <= caret ? matcher.group().length() - matcher.group("initialCommand").length() : 0;
            matcher.appendReplacement(sb, "${initialCommand}");
        }
        matcher.appendTail(sb);
        return new Pair(sb.toString(), start);
    }
}
