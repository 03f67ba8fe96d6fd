package t3.utils.query;

/**
 * A part of the shape of the documents an SQL query makes: an object of fields (CompoundNode),
 * the value of a column (ColumnNode) or the rows of a joined dataset (JoinNode).
 */
public abstract class ScalarArg {
}
