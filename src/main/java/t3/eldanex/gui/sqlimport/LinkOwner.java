package t3.eldanex.gui.sqlimport;

/**
 * A view that lists the linked datasets of an import unit.
 */
interface LinkOwner {
}
