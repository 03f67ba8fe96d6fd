/*
 * Two levels for validation errors; an ErrorSet keeps only ERROR entries.
 */
package t3.utils.query.validation;

public enum Severity {
    WARNING,
    ERROR
}
