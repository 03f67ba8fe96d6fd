package t3.utils.tree;

/**
 * A database in the connection tree: its name is the database name, and its connection is the one
 * the database is read through. The database node ({@link ImportJob}) is one.
 */
public abstract class ColumnId extends TreeItem {
}
