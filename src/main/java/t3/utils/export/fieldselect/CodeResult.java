package t3.utils.export.fieldselect;

/**
 * The row of a result (e.g. of an SQL export) that a read-only field entry shows a column of.
 */
class CodeResult {
}
