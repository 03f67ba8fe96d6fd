package t3.utils.export;

/**
 * What a find or export started from a results view works on.
 */
public class ExportContext {
}
