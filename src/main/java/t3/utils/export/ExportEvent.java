package t3.utils.export;

/**
 * Something that happened to an export which the view it was started from may act on.
 */
public class ExportEvent {
}
