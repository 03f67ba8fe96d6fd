package t3.utils.gui;

import java.util.List;

/**
 * A row of a TreeComposite: its text and its child rows.
 */
public interface UuidByteOrder {
    /**
     * The text shown in the row.
     */
    String getText();

    /**
     * The rows shown under this one.
     */
    List<UuidByteOrder> getChildren();
}
