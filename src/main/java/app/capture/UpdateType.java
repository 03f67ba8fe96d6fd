/*
 * Kinds of update capture; DataCapture.submit maps each to its own action.
 */
package app.capture;

public enum UpdateType {
    FieldRemove,
    FieldUpdate,
    FieldRename,
    ArrayFieldInsert,
    ArrayFieldRemove,
    ArrayFieldRename,
    Some,
    SomeQuery
}
