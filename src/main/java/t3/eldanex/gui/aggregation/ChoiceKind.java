/*
 * Three choice kinds whose toString returns a display label, so EMPTY prints as "---".
 */
package t3.eldanex.gui.aggregation;

public enum ChoiceKind {
    DEFAULT("Default"),
    CUSTOM("Custom"),
    EMPTY("---");

    private String name;

    ChoiceKind(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
