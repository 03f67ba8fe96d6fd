package t3.utils.export;

/**
 * Where text of an export or import lies: a file, a text, the clipboard.
 */
public interface OutputContainer extends ExportTemplate {
}
