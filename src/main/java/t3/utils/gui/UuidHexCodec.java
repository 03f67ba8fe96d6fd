package t3.utils.gui;

import java.util.Objects;

/**
 * The tree element of a TreeComposite row, with the element of its parent row (null at the top).
 * Elements are equal when they wrap the same row.
 */
class UuidHexCodec {
    final UuidByteOrder value;
    final UuidHexCodec parent;

    UuidHexCodec(final UuidByteOrder value, final UuidHexCodec parent) {
        this.value = value;
        this.parent = parent;
    }

    @Override
    public boolean equals(final Object o) {
        // The parent is left out, so the same row under another parent counts as equal.
        return o instanceof UuidHexCodec && Objects.equals(this.value, ((UuidHexCodec) o).value);
    }

    @Override
    public int hashCode() {
        // Hashes only the row, matching equals.
        return Objects.hashCode(this.value);
    }
}
