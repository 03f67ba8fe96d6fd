package t3.utils.tree;

/**
 * An item that stands for its connection node and is drawn with the connection's icon.
 */
public abstract class LicenseVisitor extends TreeItem {
}
