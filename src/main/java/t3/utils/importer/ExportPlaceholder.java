/*
 * Placeholder tokens of the form ${name}. Both getKey and toString return the literal token text.
 */
package t3.utils.importer;

public enum ExportPlaceholder {
    DATE("${date}"),
    TIME("${time}"),
    DATETIME("${datetime}"),
    EXPORT_SOURCE("${exportsource}");
    private String plhKey;
    ExportPlaceholder(String plhKey) {
        this.plhKey = plhKey;
    }
    public String getKey() {
        return plhKey;
    }
    @Override
    public String toString() {
        return plhKey;
    }

}
