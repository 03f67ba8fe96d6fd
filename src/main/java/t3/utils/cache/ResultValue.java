/*
 * Common view of a result node and its error state.
 */
package t3.utils.cache;

interface ResultValue {
    Object resolve();

    boolean isTransient();

    boolean isPermanent();
}
