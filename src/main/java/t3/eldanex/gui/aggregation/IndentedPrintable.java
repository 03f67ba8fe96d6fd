package t3.eldanex.gui.aggregation;

/**
 * Something that prints itself as indented text.
 */
public interface IndentedPrintable {

    /**
     * Writes this object as text into the given writer.
     */
    void print(IndentedWriter writer);
}
