/*
 * Immutable finding that pairs the offending query element with a severity and a message;
 * subclasses build the message and choose the level.
 */
package t3.utils.query.validation;

public class ValidationError {
    private final Object source;
    private final Severity level;
    private final String message;

    public Object getSource() {
        return this.source;
    }

    public Severity getLevel() {
        return this.level;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Prints as its bare message, so an error can be shown to users directly.
     */
    public String toString() {
        return this.message;
    }

    protected ValidationError(Object source, Severity level, String message) {
        this.source = source;
        this.level = level;
        this.message = message;
    }
}
