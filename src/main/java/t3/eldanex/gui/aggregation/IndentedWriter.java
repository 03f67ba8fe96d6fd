/*
 * Builds indented text in a StringBuilder, writing indentation lazily on the first append after
 * newLine, one indent word per level, with the word width taken from ResultSourceRegistry.
 * printBlock writes the opener, prints the body one level deeper and writes the closer back at the
 * outer level; with width 2, printBlock("{", w -> w.append("a"), "}") at level 0 gives "{", "  a"
 * and "}" on three lines.
 */
package t3.eldanex.gui.aggregation;

import java.util.Iterator;

import t3.utils.props.ResultSourceRegistry;

public class IndentedWriter {
    private final StringBuilder out;
    private final String indentWord;

    private int indentation = 0;
    private boolean atLineStart = true;

    IndentedWriter(StringBuilder out) {
        this.indentWord = " ".repeat(ResultSourceRegistry.getInstance().indentWidth());
        this.out = out;
    }

    public IndentedWriter newLine() {
        atLineStart = true;
        out.append(System.lineSeparator());
        return this;
    }

    public IndentedWriter append(Object word) {
        writeIndentIfNeeded();
        out.append(word);
        return this;
    }

    public IndentedWriter printBlock(String start, IndentedPrintable sink, String end) {
        append(start).indent().newLine();
        sink.print(this);
        outdent().newLine().append(end);
        return this;
    }

    public IndentedWriter printSeparated(Iterable<? extends IndentedPrintable> items, IndentedPrintable separator) {
        Iterator<? extends IndentedPrintable> it = items.iterator();
        while (it.hasNext()) {
            it.next().print(this);
            // The separator goes only between items, so one item prints alone and an empty
            // iterable prints nothing.
            if (it.hasNext()) {
                separator.print(this);
            }
        }
        return this;
    }

    private IndentedWriter indent() {
        indentation += 1;
        return this;
    }

    private IndentedWriter outdent() {
        indentation -= 1;
        return this;
    }

    private IndentedWriter writeIndentIfNeeded() {
        if (atLineStart && indentation > 0) {
            out.append(indentWord.repeat(indentation));
            atLineStart = false;
        }
        return this;
    }
}
