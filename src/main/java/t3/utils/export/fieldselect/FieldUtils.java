/*
 * Holds nothing beyond a private constructor, so it cannot be instantiated.
 */
package t3.utils.export.fieldselect;

/**
 * Not instantiable.
 *
 */
class FieldUtils {
	private FieldUtils() {}
}
